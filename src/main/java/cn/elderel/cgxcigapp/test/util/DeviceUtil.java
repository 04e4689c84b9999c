/*
 * Reads device and OS facts for log records from android.os.Build, and asks a Huawei system class
 * by reflection whether the OS is HarmonyOS. The version text depends on that check.
 */
package cn.elderel.cgxcigapp.test.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * What the log records say about the device.
 */
public class DeviceUtil {
    public static boolean isHarmonyOs() {
        try {
            Class<?> c = Class.forName("com.huawei.system.BuildEx");
            // Calls getOsBrand by reflection and compares its result to "harmony" ignoring case.
            // Any failure, such as the class being absent on other devices, counts as not
            // HarmonyOS.
            return "harmony".equalsIgnoreCase(String.valueOf(c.getMethod("getOsBrand").invoke(c)));
        } catch (Exception e) {
            return false;
        }
    }

    public static String getHarmonyVersion() {
        return isHarmonyOs() ? Build.DISPLAY : "";
    }

    public static String getOsVersion() {
        // For example, when RELEASE is "13" on a device that is not HarmonyOS, the result is
        // "Android 13"; on HarmonyOS the result is "HarmonyOS " followed by Build.DISPLAY.
        return isHarmonyOs() ? "HarmonyOS " + getHarmonyVersion() : "Android " + Build.VERSION.RELEASE;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceName() {
        return Build.DEVICE;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static int getVersionCode(Context ctx) {
        try {
            // Returns 0 when the package manager cannot find the app's own package.
            return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
