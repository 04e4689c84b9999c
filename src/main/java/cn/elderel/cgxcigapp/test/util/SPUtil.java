/*
 * Wraps the private preferences file "local_sp" with typed getters and setters for a handful of
 * app values. One SharedPreferences instance and one Editor are cached statically from the first
 * context passed in, and each setter puts its value and then applies. Getters return defaults when
 * a key is absent: an empty string, 0 or false.
 */
package cn.elderel.cgxcigapp.test.util;

import android.content.Context;
import android.content.SharedPreferences;

//SPUtil 负责本地 SharedPreferences 存储
public class SPUtil {
    private static final String SP_NAME = "local_sp";
    private static SharedPreferences sp;
    private static SharedPreferences.Editor editor;

    /**
     * Lazily created and kept for the life of the process.
     */
    private static SharedPreferences getSp(Context context) {
        if (sp == null) {
            sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }
        return sp;
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        if (editor == null) {
            editor = getSp(context).edit();
        }
        return editor;
    }

    public static void saveToken(Context context, String token) {
        getEditor(context).putString("token", token);
        getEditor(context).apply();
    }

    public static String getToken(Context context) {
        return getSp(context).getString("token", "");
    }

    // 保存待读消息数量
    public static void saveMessageNumber(Context context, int number) {
        // The pending-message count is stored as-is, with no bounds check.
        getEditor(context).putInt("messageNumber", number);
        getEditor(context).apply();
    }

    // 获取待读消息数量
    public static int getMessageNumber(Context context) {
        return getSp(context).getInt("messageNumber", 0);
    }

    // 保存同意隐私政策
    public static void saveAgreePolicy(Context context) {
        // Only ever writes true; no method here sets it back to false.
        getEditor(context).putBoolean("agreePolicy", true);
        getEditor(context).apply();
    }

    // 获取同意隐私政策
    public static boolean getAgreePolicy(Context context) {
        return getSp(context).getBoolean("agreePolicy", false);
    }

    // 保存第一次搜索的引导提示
    public static void saveSearchGuide(Context context) {
        // Only ever writes true, so the guide flag stays set once saved.
        getEditor(context).putBoolean("searchGuide", true);
        getEditor(context).apply();
    }

    // 获取第一次搜索的引导提示
    public static boolean getSearchGuide(Context context) {
        return getSp(context).getBoolean("searchGuide", false);
    }

    // 保存用户多点登陆
    public static void saveUserLoginOutOther(Context context, boolean loginOutOther) {
        // Unlike the other flags, this one takes its value from the caller and can be reset.
        getEditor(context).putBoolean("loginOutOther", loginOutOther);
        getEditor(context).apply();
    }

    // 获取用户多点登陆
    public static boolean getUserLoginOutOther(Context context) {
        return getSp(context).getBoolean("loginOutOther", false);
    }


    // 保存用户信息
    public static void saveUserInfo(Context context, String userInfo) {
        getEditor(context).putString("userInfo", userInfo);
        getEditor(context).apply();
    }

    // 获取用户信息
    public static String getUserInfo(Context context) {
        return getSp(context).getString("userInfo", "");
    }
}
