// Stand-in for the Heytap (OPPO) push SDK (not served): a device with no Heytap push service,
// so init only notes the call.
package com.heytap.msp.push;

import android.content.Context;

public class HeytapPushManager {
    private static boolean debug;

    public static void init(Context context, boolean needLog) {
        debug = needLog;
    }
}
