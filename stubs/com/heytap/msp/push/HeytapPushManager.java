// Stands in for the OPPO (Heytap) push SDK's entry point.
package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * Stands in for the OPPO (Heytap) push SDK's entry point. There is no OPPO push service on this
 * device, so push is reported unsupported and a registration is answered with an error.
 */
public class HeytapPushManager {
    /** The SDK's code for a device without the push service. */
    public static final int CODE_NOT_SUPPORT = -2;

    public static void init(Context ctx, boolean debug) {
    }

    public static boolean isSupportPush(Context ctx) {
        return false;
    }

    public static void register(Context ctx, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onRegister(CODE_NOT_SUPPORT, null, "push service not on this device", null);
    }

    public static void requestNotificationPermission() {
    }
}
