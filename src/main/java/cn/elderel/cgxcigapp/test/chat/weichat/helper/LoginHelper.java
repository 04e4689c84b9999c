package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.content.Context;
import android.content.Intent;

public class LoginHelper {
    public static final String ACTION_LOGOUT = "cn.elderel.cgxcigapp.test.action.logout";

    /** Tells the app's screens the user signed out. */
    public static void broadcastLogout(Context ctx) {
        ctx.sendBroadcast(new Intent(ACTION_LOGOUT).setPackage(ctx.getPackageName()));
    }
}
