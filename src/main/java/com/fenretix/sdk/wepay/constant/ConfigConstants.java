package com.fenretix.sdk.wepay.constant;

/**
 * Where the wallet keeps its image files, and the largest image it uploads.
 */
public class ConfigConstants {
    /** Set by WalletPay.init to the app's files dir; ends in "/". */
    public static String weboxFilePath = "";
    /** Bytes. */
    public static int maxFileLength = 512 * 1024;
}
