package com.fenretix.sdk.wepay.constant;

/**
 * The wallet's settings for its screens (colours as Color.parseColor strings) and the real-name
 * data the certificate step fills in.
 */
public class Constants {
    public static String REALNAME = "";
    public static String idCardNoDesc = "";
    public static String mobileDesc = "";

    public static String buttonColor = "#1E88E5";
    public static String buttonTextColor = "#FFFFFF";
    public static String toolBarColor = "#FFFFFF";
    public static String toolBarTextColor = "#222222";
    /** 0: black back arrow, else white. */
    public static int toolBarBackImgColor = 0;

    /** Extra key of the token the forgot-password flow hands to SetPwdActivity. */
    public static final String forgetPasswordToken = "forgetPasswordToken";
}
