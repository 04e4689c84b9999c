// Stand-in for the Tencent push SDK (TPNS, not served): settings. The vendor channel keys and switches are kept for the
// push service stand-in; the badge goes to the launcher through ShortcutBadger.
package com.tencent.android.tpush;

import android.content.Context;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.util.HashMap;
import java.util.Map;

public class XGPushConfig {
    static final Map<String, Object> settings = new HashMap<>();

    public static void enableDebug(Context context, boolean on) {
        settings.put("debug", on);
    }

    public static void enablePullUpOtherApp(Context context, boolean on) {
        settings.put("pullUpOtherApp", on);
    }

    public static void enableOtherPush(Context context, boolean on) {
        settings.put("otherPush", on);
    }

    public static void setMiPushAppId(Context context, String id) {
        settings.put("miAppId", id);
    }

    public static void setMiPushAppKey(Context context, String key) {
        settings.put("miAppKey", key);
    }

    public static void setOppoPushAppId(Context context, String id) {
        settings.put("oppoAppId", id);
    }

    public static void setOppoPushAppKey(Context context, String key) {
        settings.put("oppoAppKey", key);
    }

    public static void setBadgeNum(Context context, int number) {
        settings.put("badge", number);
        ShortcutBadger.applyCount(context, number);
    }
}
