/*
 * Closes an activity when a logout, conflict or update-required action is broadcast. init
 * registers one receiver for getIntentFilter's three actions when the activity reaches ON_CREATE,
 * and unregisters it at ON_DESTROY.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

public class JitsiLogoutReceiver extends BroadcastReceiver {

    private AppCompatActivity ctx;

    public JitsiLogoutReceiver(AppCompatActivity ctx) {
        this.ctx = ctx;
    }

    /**
     * Both callbacks capture the same receiver instance, because unregisterReceiver must be given
     * the exact object passed to registerReceiver.
     */
    public static void  init(AppCompatActivity ctx) {
    JitsiLogoutReceiver receiver = new JitsiLogoutReceiver(ctx);
    ctx.getLifecycle().addObserver(new LifecycleObserver() {
        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void create() {
            ctx.registerReceiver(receiver, getIntentFilter());
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void destroy() {
            ctx.unregisterReceiver(receiver);
        }
    });

}

    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.elderel.cgxcigapp.test.action.logout");
        filter.addAction("cn.elderel.cgxcigapp.test.action.conflict");
        filter.addAction("cn.elderel.cgxcigapp.test.action.need_update");
        return filter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is never checked, so any of the three filtered actions finishes the
        // activity.
        ctx.finish();
    }
}
