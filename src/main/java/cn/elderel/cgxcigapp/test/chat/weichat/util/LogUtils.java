/*
 * Writes an intent and each of its extras to the debug log, to show what a screen was started
 * with.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Logs what a screen was started with.
 */
public class LogUtils {
    private static final String TAG = "LogUtils";

    public static void log(Intent intent) {
        if (intent == null) {
            Log.d(TAG, "intent: null");
            return;
        }
        StringBuilder sb = new StringBuilder(intent.toString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // Each extra is appended as ", key=value" after the intent's own toString.
                sb.append(", ").append(key).append('=').append(extras.get(key));
            }
        }
        Log.d(TAG, sb.toString());
    }
}
