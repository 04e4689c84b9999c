package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Stands in for the Xiaomi push SDK: there is no Xiaomi push service on this device, so a
 * registration gets no id.
 */
public class MiPushClient {
    public static void registerPush(Context ctx, String appId, String appKey) {
        Log.w("MiPushClient", "no Xiaomi push service on this device");
    }
}
