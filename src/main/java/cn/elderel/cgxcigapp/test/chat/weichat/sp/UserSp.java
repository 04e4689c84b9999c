/*
 * Wraps one private preference file that holds the signed-in user's id, nickname, logged flag and
 * tokens, with a getter and setter per key. Every write is a single apply(), so it takes effect in
 * memory at once and reaches disk in the background. getInstance builds a new wrapper on each
 * call, but every wrapper opens the same file by name.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.sp;

import android.content.Context;
import android.content.SharedPreferences;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.LoginInfo;

/**
 * The signed-in user's ids and login tokens (preferences "login_user_info").
 */
public class UserSp {
    private static final String SP_NAME = "login_user_info";
    private static final String KEY_USER_ID = "USER_ID";
    private static final String KEY_NICK_NAME = "NICK_NAME";
    private static final String KEY_LOGGED = "LOGGED";
    private static final String KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
    private static final String KEY_LOGIN_TOKEN = "LOGIN_TOKEN";
    private static final String KEY_LOGIN_KEY = "LOGIN_KEY";

    private final SharedPreferences sp;

    private UserSp(Context ctx) {
        // The application context keeps the wrapper from holding on to an activity that passes
        // itself in.
        sp = ctx.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static UserSp getInstance(Context ctx) {
        return new UserSp(ctx);
    }

    public void setUserId(String userId) {
        sp.edit().putString(KEY_USER_ID, userId).apply();
    }

    public String getUserId(String def) {
        return sp.getString(KEY_USER_ID, def);
    }

    public void setNikeName(String nickName) {
        sp.edit().putString(KEY_NICK_NAME, nickName).apply();
    }

    public String getNikeName(String def) {
        return sp.getString(KEY_NICK_NAME, def);
    }

    public void setLogged(boolean logged) {
        sp.edit().putBoolean(KEY_LOGGED, logged).apply();
    }

    public boolean isLogged() {
        return sp.getBoolean(KEY_LOGGED, false);
    }

    public void setAccessToken(String accessToken) {
        sp.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    public String getAccessToken() {
        // Null when never set. This key is separate from the login token that saveLoginResult1
        // writes.
        return sp.getString(KEY_ACCESS_TOKEN, null);
    }

    /** Keeps the tokens of a login: the login token (the access token) and the login key. */
    public void saveLoginResult1(LoginInfo info) {
        // Both keys go in one edit, so they are applied together. The info's access token is
        // stored under the login-token key, not under ACCESS_TOKEN.
        sp.edit().putString(KEY_LOGIN_TOKEN, info.getAccessToken())
                .putString(KEY_LOGIN_KEY, info.getLoginKey())
                .apply();
    }

    public String getLoginToken() {
        return sp.getString(KEY_LOGIN_TOKEN, null);
    }

    public String getLoginKey() {
        return sp.getString(KEY_LOGIN_KEY, null);
    }

    /** Forgets the login (tokens, key, logged flag); the user id stays for the next login. */
    public void cleanFriendInfo() {
        // One edit clears all three tokens and the flag together. The nickname stays, as well as
        // the user id.
        sp.edit().remove(KEY_ACCESS_TOKEN).remove(KEY_LOGIN_TOKEN).remove(KEY_LOGIN_KEY)
                .putBoolean(KEY_LOGGED, false).apply();
    }
}
