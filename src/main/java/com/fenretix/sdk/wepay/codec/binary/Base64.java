package com.fenretix.sdk.wepay.codec.binary;

/**
 * The wallet's Base64 (commons-codec's names): standard alphabet, one line, padded.
 */
public class Base64 {
    public static String encodeBase64String(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
