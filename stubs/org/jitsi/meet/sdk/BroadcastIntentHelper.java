// Stands in for the Jitsi Meet SDK's actions sent to the conference (a plain stand-in): hang up.
package org.jitsi.meet.sdk;

import android.content.Intent;

/** Stands in for the Jitsi Meet SDK's actions sent to the conference (a plain stand-in): hang up. */
public class BroadcastIntentHelper {
    static final String ACTION_HANG_UP = "org.jitsi.meet.HANG_UP";

    public static Intent buildHangUpIntent() {
        return new Intent(ACTION_HANG_UP);
    }
}
