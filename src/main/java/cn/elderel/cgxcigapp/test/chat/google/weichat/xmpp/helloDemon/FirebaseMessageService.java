/*
 * Registers the device's FCM token with the IM server by posting it to the config's configOp URL,
 * together with the package name, the access token and the device resource. Nothing is done on
 * success; a missing access token or a failed request is only logged through Reporter.
 */
package cn.elderel.cgxcigapp.test.chat.google.weichat.xmpp.helloDemon;

import android.content.Context;

import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.util.DeviceInfoUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import okhttp3.Call;

/**
 * Google (FCM) push: the device's FCM token goes to the IM server (configOp) as this user's
 * push id, as the other vendors' push ids do.
 */
public class FirebaseMessageService {
    public static void init(Context ctx, String token) {
        // The access token is read once, here; without one no request is sent, and the token stays
        // unregistered until init is called again.
        String accessToken = CoreManager.requireSelfStatus(ctx).accessToken;
        if (accessToken == null) {
            Reporter.post("access token is null");
            return;
        }
        // The call is asynchronous, so init returns before the server answers.
        HttpUtils.post()
                .url(CoreManager.requireConfig(ctx).configOp)
                .params("packageName", ctx.getPackageName())
                .params("pushId", token)
                .params("access_token", accessToken)
                .params("deviceResource", DeviceInfoUtil.getServerDevice())
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    // The server's answer is not inspected.
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // A transport error is logged, and the push id is not posted again.
                        Reporter.post("上传谷歌推送Id失败，", e);
                    }
                });
    }
}
