/*
 * Keeps one PrivacySetting in a static cache backed by a private SharedPreferences file, stored as
 * a fastjson string. Setting updates the cache first and writes in the background; getting returns
 * the cache, or loads it once under a class lock.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.content.Context;
import android.content.SharedPreferences;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.PrivacySetting;

import com.alibaba.fastjson.JSON;

/**
 * 隐私设置
 */
public class PrivacySettingHelper {
    public static final String KEY_PRIVACY_SETTINGS = "KEY_PRIVACY_SETTINGS";

    private static PrivacySetting settings = null;

    private PrivacySettingHelper() {
    }

    private static SharedPreferences getSharedPreferences(Context ctx) {
        return ctx.getSharedPreferences("privacy_settings",
                Context.MODE_PRIVATE);
    }

    public static void setPrivacySettings(Context ctx,
                                          PrivacySetting settings) {
        // The cache is replaced before writing, so a later get returns this object even before the
        // asynchronous apply finishes. Passing null clears the cache, so the next get reads
        // preferences again.
        PrivacySettingHelper.settings = settings;
        SharedPreferences.Editor editor = getSharedPreferences(ctx).edit();
        if (settings == null) {
            editor.putString(KEY_PRIVACY_SETTINGS, "");
        } else {
            editor.putString(KEY_PRIVACY_SETTINGS,
                    JSON.toJSONString(settings));
        }
        editor.apply();
    }

    public static PrivacySetting getPrivacySettings(Context ctx) {
        if (settings != null) {
            return settings;
        }
        // Checked again inside the lock so that threads racing past the first check load only
        // once.
        synchronized (PrivacySettingHelper.class) {
            if (settings != null) {
                return settings;
            }

            // read share preference
            String settingsString = getSharedPreferences(ctx).getString(
                    KEY_PRIVACY_SETTINGS, null);
            // Parse errors are swallowed, so a missing or unreadable value falls through to a
            // default PrivacySetting; this path returns that object rather than null.
            try {
                settings = JSON.parseObject(settingsString, PrivacySetting.class);
            } catch (Exception e) {
            }

            if (settings == null) {
                settings = new PrivacySetting();
            }
        }

        return settings;
    }
}
