package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.app.Activity;

import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;

/**
 * The wallet's hold on the chat: the screen it starts from and the signed-in core.
 */
public class WeboxHelper {
    private static Activity activity;
    private static CoreManager coreManager;

    public static void init(Activity ctx, CoreManager manager) {
        activity = ctx;
        coreManager = manager;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static CoreManager getCoreManager() {
        return coreManager;
    }
}
