/*
 * Tells whether the app runs on an Android emulator, judged from the fixed Build properties.
 */
package com.evtania.app.utils;

import android.os.Build;

/**
 * 设备信息
 */
public class AndroidDeviceInfo {

    /**
     * 是否运行在模拟器上
     */
    public static boolean isEmulator() {
        // True as soon as any one property holds a marker known from emulator images, such as the
        // goldfish or ranchu hardware names. A real device carrying such a value would be counted
        // as well.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }
}
