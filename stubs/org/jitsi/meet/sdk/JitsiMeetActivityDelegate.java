// Stands in for the Jitsi Meet SDK's lifecycle delegate (a plain stand-in): the host activity
// reports its lifecycle here; with no React engine behind it there is nothing to forward to.
package org.jitsi.meet.sdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Stands in for the Jitsi Meet SDK's lifecycle delegate (a plain stand-in): the host activity
 * reports its lifecycle here; with no React engine behind it there is nothing to forward to.
 */
public class JitsiMeetActivityDelegate {
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onBackPressed() {
    }

    public static void onHostDestroy(Activity activity) {
    }

    public static void onHostPause(Activity activity) {
    }

    public static void onHostResume(Activity activity) {
    }

    public static void onNewIntent(Intent intent) {
    }
}
