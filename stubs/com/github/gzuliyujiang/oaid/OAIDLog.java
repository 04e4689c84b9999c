// Stands in for Android_CN_OAID (not served): its log switch.
package com.github.gzuliyujiang.oaid;

import android.util.Log;

/** Stands in for Android_CN_OAID's log switch (not served). */
public class OAIDLog {
    private static boolean enabled;

    public static void enable() {
        enabled = true;
    }

    static void print(String message) {
        if (enabled) {
            Log.d("OAID", message);
        }
    }
}
