/*
 * Reads and writes typed values in one private preferences file. The file is opened through the
 * application context, so any context gives the same store.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The chat code's small settings (preferences "chat_prefs").
 */
public class PreferenceUtils {
    private static SharedPreferences sp(Context ctx) {
        return ctx.getApplicationContext().getSharedPreferences("chat_prefs", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as 0.
     */
    public static int getInt(Context ctx, String key) {
        return getInt(ctx, key, 0);
    }

    public static int getInt(Context ctx, String key, int def) {
        return sp(ctx).getInt(key, def);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a read
     * made right after already sees the new value.
     */
    public static void putInt(Context ctx, String key, int value) {
        sp(ctx).edit().putInt(key, value).apply();
    }

    /**
     * Reading a key that was stored under another type throws ClassCastException.
     */
    public static boolean getBoolean(Context ctx, String key, boolean def) {
        return sp(ctx).getBoolean(key, def);
    }

    public static void putBoolean(Context ctx, String key, boolean value) {
        sp(ctx).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns null when the key is absent.
     */
    public static String getString(Context ctx, String key) {
        return sp(ctx).getString(key, null);
    }

    public static void putString(Context ctx, String key, String value) {
        sp(ctx).edit().putString(key, value).apply();
    }

    public static long getLong(Context ctx, String key, long def) {
        return sp(ctx).getLong(key, def);
    }

    public static void putLong(Context ctx, String key, long value) {
        sp(ctx).edit().putLong(key, value).apply();
    }

    public static String getString(Context ctx, String key, String def) {
        return sp(ctx).getString(key, def);
    }
}
