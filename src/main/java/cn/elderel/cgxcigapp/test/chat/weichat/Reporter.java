package cn.elderel.cgxcigapp.test.chat.weichat;

import android.util.Log;

/**
 * Reports faults the code gets past (into the log, tagged with the signed-in user).
 */
public class Reporter {
    private static final String TAG = "Reporter";
    private static String userId = "";

    /** Later reports name the signed-in user. */
    public static void initAfterLogin() {
        userId = cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager
                .requireSelf(cn.elderel.cgxcigapp.test.application.MyApplication.getContext()).getUserId();
    }

    public static void post(String message) {
        Log.e(TAG, "[" + userId + "] " + message);
    }

    public static void post(String message, Throwable t) {
        Log.e(TAG, "[" + userId + "] " + message, t);
    }

    /** A branch that shouldn't be reached was. */
    public static void unreachable() {
        post("unreachable", new IllegalStateException());
    }

    public static void unreachable(Throwable t) {
        post("unreachable", t);
    }
}
