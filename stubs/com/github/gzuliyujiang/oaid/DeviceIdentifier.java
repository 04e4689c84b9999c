// Stands in for Android_CN_OAID (not served): asking the phone's vendor service for its
// advertising id (OAID). No vendor id service is on this device, so the answer is no id.
package com.github.gzuliyujiang.oaid;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

/** Stands in for Android_CN_OAID's DeviceIdentifier (not served), as on a phone without an OAID service. */
public class DeviceIdentifier {
    public static void register(Application application, IRegisterCallback callback) {
        OAIDLog.print("no OAID service on this device");
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onComplete(null, new UnsupportedOperationException("OAID is not supported on this device")));
    }
}
