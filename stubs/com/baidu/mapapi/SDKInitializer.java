// Stand-in for the Baidu map SDK's initializer (not served; the SDK needs its native libraries,
// a key and Baidu's servers): remembers the privacy consent and refuses to start without it.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static boolean agreed;
    private static boolean initialized;

    public static void setAgreePrivacy(Context context, boolean agree) {
        agreed = agree;
    }

    public static void initialize(Context context) {
        if (!agreed) {
            throw new IllegalStateException("privacy consent is needed before initialize");
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
