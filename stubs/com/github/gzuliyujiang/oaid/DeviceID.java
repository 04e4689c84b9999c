// Stands in for Android_CN_OAID (not served): the id register() found, none here.
package com.github.gzuliyujiang.oaid;

/** Stands in for Android_CN_OAID's DeviceID (not served): no id was found on this device. */
public class DeviceID {
    public static String getClientId() {
        return null;
    }
}
