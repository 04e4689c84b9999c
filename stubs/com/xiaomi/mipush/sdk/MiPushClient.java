// Stand-in for the Xiaomi push SDK (not served): a device with no Xiaomi push service; the
// registration is refused for want of real app ids and nothing is received.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        Log.w("MiPushClient", "no Xiaomi push service on this device; not registered: " + appId);
    }
}
