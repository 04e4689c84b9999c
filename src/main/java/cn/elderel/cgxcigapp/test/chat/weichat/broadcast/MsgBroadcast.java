/*
 * Sends two in-app broadcasts, each an Intent with a fixed action string that receivers match on;
 * callers pass any Context and nothing is kept between calls.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.broadcast;

import android.content.Context;
import android.content.Intent;

/**
 * The broadcasts that tell screens to reload the message list and the unread counts.
 */
public class MsgBroadcast {
    public static final String ACTION_MSG_UI_UPDATE = "cn.elderel.cgxcigapp.test.action.msg_ui_update";
    public static final String ACTION_MSG_NUM_UPDATE_NEW_FRIEND = "cn.elderel.cgxcigapp.test.intent.action.msg_num_update_new_friend";

    public static void broadcastMsgUiUpdate(Context ctx) {
        // setPackage keeps the broadcast inside this app, so only this app's receivers get it.
        ctx.sendBroadcast(new Intent(ACTION_MSG_UI_UPDATE).setPackage(ctx.getPackageName()));
    }

    public static void broadcastMsgNumUpdateNewFriend(Context ctx) {
        ctx.sendBroadcast(new Intent(ACTION_MSG_NUM_UPDATE_NEW_FRIEND).setPackage(ctx.getPackageName()));
    }
}
