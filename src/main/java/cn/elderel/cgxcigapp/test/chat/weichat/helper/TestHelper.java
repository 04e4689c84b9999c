/*
 * Reads a boolean from the app's private preferences file named "TestHelper", returning def when
 * the key is absent.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.content.Context;

import cn.elderel.cgxcigapp.test.application.MyApplication;

/**
 * Switches for trying features (preferences "TestHelper").
 */
public class TestHelper {
    public static boolean getBoolean(String key, boolean def) {
        return MyApplication.getContext().getSharedPreferences("TestHelper", Context.MODE_PRIVATE).getBoolean(key, def);
    }
}
