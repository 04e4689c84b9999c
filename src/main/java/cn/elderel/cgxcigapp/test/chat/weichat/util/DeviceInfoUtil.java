package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device as the IM server knows it, and which vendor's push it can use.
 */
public class DeviceInfoUtil {
    /** The device key this login uses on the server (one per platform). */
    public static String getCurrentDevice() {
        return "android";
    }

    /** The device type the push-id upload names. */
    public static String getServerDevice() {
        return "android";
    }

    /** The resource (device name) this app signs in under; its row in the device list. */
    public static String getDeviceResource() {
        return getCurrentDevice();
    }

    public static String getDeviceId() {
        return getDeviceId(cn.elderel.cgxcigapp.test.application.MyApplication.getContext());
    }

    public static String getVersionName(Context ctx) {
        try {
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isMiuiRom() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isMeizuRom() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isOppoRom() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) || "oneplus".equalsIgnoreCase(Build.MANUFACTURER)
                || "realme".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivoRom() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
