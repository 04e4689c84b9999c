package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.User;
import cn.elderel.cgxcigapp.test.chat.weichat.sp.UserSp;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;

public class LoginHelper {
    public static final String ACTION_LOGOUT = "cn.elderel.cgxcigapp.test.action.logout";

    /** prepareUser: no user on this phone. */
    public static final int STATUS_NO_USER = 1;
    /** prepareUser: the user is signed in (a token is held). */
    public static final int STATUS_USER_TOKEN = 2;
    /** prepareUser: the user is known but signed out. */
    public static final int STATUS_USER_NO_TOKEN = 4;

    /** Where the stored user stands: STATUS_NO_USER, STATUS_USER_TOKEN or STATUS_USER_NO_TOKEN. */
    public static int prepareUser(Context ctx, CoreManager coreManager) {
        User self = coreManager.getSelf();
        if (self == null || TextUtils.isEmpty(self.getUserId())) {
            return STATUS_NO_USER;
        }
        return coreManager.isLogin() ? STATUS_USER_TOKEN : STATUS_USER_NO_TOKEN;
    }

    /** Tells the app's screens the user signed out. */
    public static void broadcastLogout(Context ctx) {
        ctx.sendBroadcast(new Intent(ACTION_LOGOUT).setPackage(ctx.getPackageName()));
    }
}
