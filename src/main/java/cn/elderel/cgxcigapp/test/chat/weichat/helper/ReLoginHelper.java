/*
 * Keeps login alive while the main activity is alive by hooking into its lifecycle. On create it
 * registers a receiver for connectivity broadcasts. Each resume and each such broadcast runs
 * checkConnection. checkConnection repeats itself every 10 seconds on the main thread and calls
 * autoLogin before a successful login or coreReLogin after one. On destroy the receiver is
 * unregistered and any scheduled check is dropped.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import cn.elderel.cgxcigapp.test.chat.weichat.ui.MainActivity;

import java.util.concurrent.TimeUnit;

public class ReLoginHelper {
    private static final long CHECK_CONNECTION_DELAY = TimeUnit.SECONDS.toMillis(10);
    private MainActivity main;
    private BroadcastReceiver receiver = new ConnectionReceiver();
    private Handler handler = new Handler(Looper.getMainLooper());

    public static ReLoginHelper init(MainActivity main) {
        ReLoginHelper helper = new ReLoginHelper();
        helper.main = main;
        helper.init();
        return helper;
    }

    private void init() {
        main.getLifecycle().addObserver(new DefaultLifecycleObserver() {
            @Override
            public void onCreate(@NonNull LifecycleOwner owner) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                main.registerReceiver(receiver, intentFilter);
            }

            @Override
            public void onResume(@NonNull LifecycleOwner owner) {
                checkConnection();
            }

            @Override
            public void onDestroy(@NonNull LifecycleOwner owner) {
                main.unregisterReceiver(receiver);
                // 防止内存泄露
                handler.removeCallbacksAndMessages(null);
            }
        });
    }

    private void checkConnection() {
        // Clearing pending callbacks first means only one check stays scheduled, so resumes and
        // repeated broadcasts restart the 10-second timer instead of stacking parallel loops.
        handler.removeCallbacksAndMessages(null);
        // The next check is scheduled before the login branch so the loop keeps running whichever
        // login path is taken.
        handler.postDelayed(this::checkConnection, CHECK_CONNECTION_DELAY);

        if (!MainActivity.isLoginSuccess) {
            main.autoLogin();
            return;
        }
        main.coreReLogin();
    }

    class ConnectionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                checkConnection();
            }
        }
    }
}
