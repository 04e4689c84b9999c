package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.User;
import cn.elderel.cgxcigapp.test.chat.weichat.sp.UserSp;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AsyncUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import okhttp3.Call;

/**
 * The stored login: whether it still holds, and the token added to media URLs.
 */
public class LoginSecureHelper {
    /** The server's codes for a token past its time and for one it doesn't know. */
    public static final int CODE_TOKEN_OVERTIME = 1030101;
    public static final int CODE_TOKEN_INVALID = 1030102;

    private static boolean logged;

    public static class LoginTokenOvertimeException extends Exception {
        public LoginTokenOvertimeException(String msg) {
            super(msg);
        }
    }

    public static class LoginTokenInvalidException extends Exception {
        public LoginTokenInvalidException(String msg) {
            super(msg);
        }
    }

    public static void setLogged() {
        logged = true;
    }

    public static boolean isLogged() {
        return logged;
    }

    /**
     * Checks the stored token with the server: onSuccess when it holds, else onError with why
     * (token expired, token invalid, or the fault on the way).
     */
    public static void autoLogin(Context ctx, CoreManager coreManager, AsyncUtils.Function<Throwable> onError, Runnable onSuccess) {
        String token = UserSp.getInstance(ctx).getAccessToken();
        if (TextUtils.isEmpty(token)) {
            fail(onError, new LoginTokenInvalidException("no token"));
            return;
        }
        HttpUtils.get().url(coreManager.getConfig().USER_GET_URL)
                .params("access_token", token)
                .build()
                .execute(new BaseCallback<User>(User.class) {
                    @Override
                    public void onResponse(ObjectResult<User> result) {
                        if (result.getResultCode() == 1) {
                            onSuccess.run();
                        } else if (result.getResultCode() == CODE_TOKEN_OVERTIME) {
                            fail(onError, new LoginTokenOvertimeException(result.getResultMsg()));
                        } else {
                            fail(onError, new LoginTokenInvalidException(result.getResultMsg()));
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        fail(onError, e);
                    }
                });
    }

    private static void fail(AsyncUtils.Function<Throwable> onError, Throwable t) {
        try {
            onError.apply(t);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The URL with the signed-in user's token, so the server lets the media through. */
    public static String insertHttpParam(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String token = UserSp.getInstance(MyApplication.getContext()).getAccessToken();
        if (TextUtils.isEmpty(token)) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("access_token", token).build().toString();
    }
}
