// Stand-in for the Tencent push SDK (TPNS, not served): registration, accounts and notification channels, handed on to
// the push service stand-in (pushservice.PushService) and Android's NotificationManager.
package com.tencent.android.tpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import pushservice.PushService;

import java.util.List;

public class XGPushManager {
    public enum AccountType {
        UNKNOWN(0), CUSTOM(1), IMEI(1000), EMAIL(1001), PHONE_NUMBER(1002);

        private final int value;

        AccountType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class AccountInfo {
        public final int accountType;
        public final String accountName;

        public AccountInfo(int accountType, String accountName) {
            this.accountType = accountType;
            this.accountName = accountName;
        }
    }

    private static final Handler main = new Handler(Looper.getMainLooper());

    public static void createNotificationChannel(Context context, String channelId, String channelName,
                                                 boolean enableVibration, boolean enableLights, boolean enableSound, Uri soundUri) {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(enableVibration);
            channel.enableLights(enableLights);
            if (!enableSound) {
                channel.setSound(null, null);
            } else if (soundUri != null) {
                channel.setSound(soundUri, null);
            }
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }

    public static void registerPush(Context context, XGIOperateCallback callback) {
        Context app = context.getApplicationContext();
        main.post(() -> {
            String token = PushService.register(app);
            PushService.deliver(app, PushService.registered(token));
            callback.onSuccess(token, 0);
        });
    }

    public static void upsertAccounts(Context context, List<AccountInfo> accounts, XGIOperateCallback callback) {
        Context app = context.getApplicationContext();
        main.post(() -> {
            String token = PushService.token(app);
            if (token == null) {
                callback.onFail(null, -1, "not registered");
                return;
            }
            for (AccountInfo a : accounts) {
                PushService.bindAccount(token, a.accountName);
            }
            callback.onSuccess(token, 0);
        });
    }
}
