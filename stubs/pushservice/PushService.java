// Stand-in for the Tencent push service (TPNS, its servers and the vendor channels behind it):
// gives each install a token, binds accounts to tokens, and delivers a push to a device: it posts
// the notification and tells the app's push receiver (XGPushBaseReceiver) that it was shown, and,
// when the user taps it, that it was clicked.
package pushservice;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushService {
    private static final Map<String, String> accounts = new HashMap<>();
    private static final Map<Long, String> shown = new HashMap<>();
    private static long nextMsgId = 1;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
    }

    /** The install's token, made on its first registration. */
    public static String register(Context context) {
        String token = token(context);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs(context).edit().putString("token", token).apply();
        }
        return token;
    }

    public static String token(Context context) {
        return prefs(context).getString("token", null);
    }

    public static synchronized void bindAccount(String token, String account) {
        accounts.put(token, account);
    }

    public static synchronized String account(String token) {
        return accounts.get(token);
    }

    public static Intent registered(String token) {
        return new Intent(XGPushBaseReceiver.ACTION).putExtra("kind", "register").putExtra("code", 0).putExtra("token", token);
    }

    /** Shows a notification on a registered device; returns its id, or -1 if not registered. */
    public static long show(Context context, String title, String content, String customContent) {
        if (token(context) == null) {
            return -1;
        }
        long id;
        synchronized (PushService.class) {
            id = nextMsgId++;
            shown.put(id, customContent);
        }
        NotificationManager nm = context.getSystemService(NotificationManager.class);
        Notification.Builder b = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, "channel_work") : new Notification.Builder(context);
        b.setContentTitle(title).setContentText(content).setSmallIcon(android.R.drawable.stat_notify_chat);
        nm.notify((int) id, b.build());
        deliver(context, new Intent(XGPushBaseReceiver.ACTION).putExtra("kind", "show").putExtra("msgId", id)
                .putExtra("title", title).putExtra("content", content).putExtra("custom", customContent));
        return id;
    }

    /** The user taps (or, with clicked false, clears) the notification with that id. */
    public static void touch(Context context, long id, boolean clicked) {
        String customContent;
        synchronized (PushService.class) {
            customContent = shown.remove(id);
        }
        context.getSystemService(NotificationManager.class).cancel((int) id);
        NotificationAction a = clicked ? NotificationAction.clicked : NotificationAction.delete;
        deliver(context, new Intent(XGPushBaseReceiver.ACTION).putExtra("kind", "click")
                .putExtra("actionType", (long) a.getType()).putExtra("custom", customContent));
    }

    public static void deliver(Context context, Intent event) {
        context.sendBroadcast(event.setPackage(context.getPackageName()));
    }
}
