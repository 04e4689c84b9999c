// Stands in for the Jitsi Meet SDK's activity helpers (a plain stand-in): abort leaves the
// conference.
package org.jitsi.meet.sdk;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/** Stands in for the Jitsi Meet SDK's activity helpers (a plain stand-in): abort leaves the conference. */
public class JitsiMeetActivity {
    public static void onAbort(Context context) {
        LocalBroadcastManager.getInstance(context.getApplicationContext())
                .sendBroadcast(BroadcastIntentHelper.buildHangUpIntent());
    }
}
