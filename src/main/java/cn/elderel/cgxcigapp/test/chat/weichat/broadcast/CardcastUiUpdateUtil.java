package cn.elderel.cgxcigapp.test.chat.weichat.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * The broadcast that tells the contact lists to reload (a friend was added or changed).
 */
public class CardcastUiUpdateUtil {
    public static final String ACTION_UPDATE_UI = "cn.elderel.cgxcigapp.test.action.cardcast_ui_update";

    public static void broadcastUpdateUi(Context ctx) {
        ctx.sendBroadcast(new Intent(ACTION_UPDATE_UI).setPackage(ctx.getPackageName()));
    }
}
