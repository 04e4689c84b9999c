/*
 * Tracks, in memory only, whether the signed-in user is in private mode, keyed by the user id that
 * CoreManager reports.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.content.Context;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class PrivateModeHelper {
    // userId 个人身份 true 隐身模式 false 对外模式
    public static Map<String, Boolean> privateModeMap = new HashMap<>();

    public static boolean get() {
        // A user with no stored value counts as private: the map's null is not equal to false, so
        // get() returns true until set(false) is called.
        return !Objects.equals(privateModeMap.get(getUserId()), false);
    }

    public static void set(boolean privateMode) {
        privateModeMap.put(getUserId(), privateMode);
    }

    public static String getUserId() {
        return CoreManager.requireSelf(getContext()).getUserId();
    }

    private static Context getContext() {
        return MyApplication.getContext();
    }
}
