/*
 * Ties a LocalBroadcastManager registration to an activity's lifetime. The receiver is registered
 * once for all given actions. A lifecycle observer removes it on ON_DESTROY, so callers need no
 * matching unregister.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BroadcastHelper {
    /** Registers a local receiver for the actions, unregistered when the activity is destroyed. */
    public static void registerLocal(AppCompatActivity activity, BroadcastReceiver receiver, String... actions) {
        IntentFilter filter = new IntentFilter();
        // With no actions the filter matches nothing, but the receiver is still registered and
        // later removed.
        for (String action : actions) {
            filter.addAction(action);
        }
        // The same manager instance is captured for the later unregister.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(activity.getApplicationContext());
        lbm.registerReceiver(receiver, filter);
        activity.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                lbm.unregisterReceiver(receiver);
            }
        });
    }
}
