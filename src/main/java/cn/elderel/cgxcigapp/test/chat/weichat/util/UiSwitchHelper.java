/*
 * Keeps a new-UI on/off flag as a boolean in the private "ui_switch" preferences of the
 * application context, and isNewUi caches its first read in a static field.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.elderel.cgxcigapp.test.application.MyApplication;

public class UiSwitchHelper {
    public static final String KEY_NEW_UI = "KEY_NEW_UI";
    /**
     * Null until isNewUi first runs; putNewUi does not update it.
     */
    private static Boolean newUi;

    private static SharedPreferences getSp() {
        return getContext().getSharedPreferences("ui_switch", Context.MODE_PRIVATE);
    }

    private static Context getContext() {
        return MyApplication.getContext();
    }

    // The stored value is read once and cached for the rest of the process.
    public static boolean isNewUi() {
        if (newUi != null) {
            return newUi;
        }
        boolean value = getNewUi();
        newUi = value;
        return value;
    }

    public static boolean getNewUi() {
        // Returns false when the key was never written.
        return getSp().getBoolean(KEY_NEW_UI, false);
    }

    public static void putNewUi(boolean newUi) {
        // commit writes synchronously, so a following getNewUi sees the new value.
        getSp().edit().putBoolean(KEY_NEW_UI, newUi).commit();
    }
}
