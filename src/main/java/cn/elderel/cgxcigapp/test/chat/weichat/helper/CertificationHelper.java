/*
 * Stores and reads the real-name certification flag in preferences under one key; saveAuth writes
 * it, and isAuth reads false until a value has been saved.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.content.Context;

import cn.elderel.cgxcigapp.test.chat.weichat.util.PreferenceUtils;

/**
 * Whether the signed-in user has passed real-name certification.
 */
public class CertificationHelper {
    private static final String KEY = "REAL_NAME_CERTIFIED";

    public static void saveAuth(Context ctx, boolean certified) {
        PreferenceUtils.putBoolean(ctx, KEY, certified);
    }

    public static boolean isAuth(Context ctx) {
        return PreferenceUtils.getBoolean(ctx, KEY, false);
    }
}
