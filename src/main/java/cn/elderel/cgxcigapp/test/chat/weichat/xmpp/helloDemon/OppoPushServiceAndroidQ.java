/*
 * Registers the device with the Heytap push service and uploads the returned registration ID to
 * the app server. init checks for push support, registers, and on a successful callback hands the
 * token from CoreManager's self status and the register ID to putRegId. putRegId posts them with
 * device details to the configured configOp URL. Upload failures are reported and logged with the
 * call's start and end times.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.xmpp.helloDemon;

import android.content.Context;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.util.DeviceInfoUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.Hlog;
import cn.elderel.cgxcigapp.test.util.LogUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.service.DataMessageCallbackService;

import okhttp3.Call;

public class OppoPushServiceAndroidQ extends DataMessageCallbackService {
    private static final String TAG = "oppoPushServiceAndroidQ";

    /**
     * Does nothing at all on devices where isSupportPush returns false, so neither registration
     * nor the permission request happens there.
     */
    public static void init(final Context ctx) {
        if (HeytapPushManager.isSupportPush(ctx)) {
            HeytapPushManager.register(ctx, "YOUR_OPPO_APP_KEY",
                    "YOUR_OPPO_APP_SECRET", new ICallBackResultService() {
                        @Override
                        public void onRegister(int responseCode, String registerID, String message, String extra) {
                            // Only response code 0 counts as success; any other code is just
                            // logged, and no upload is attempted.
                            if (responseCode == 0) {
                                putRegId(CoreManager.requireSelfStatus(ctx).accessToken, registerID);
                            } else {
                                Hlog.e("chat oppo zx onRegister: 注册失败: " + responseCode);
                            }

                        }

                        @Override
                        public void onUnRegister(int responseCode, String message, String extra) {

                        }

                        @Override
                        public void onGetPushStatus(int responseCode, int status) {

                        }

                        @Override
                        public void onGetNotificationStatus(int responseCode, int status) {

                        }

                        @Override
                        public void onError(int errorCode, String message, String detailMessage, String extra) {

                        }

                        @Override
                        public void onSetPushTime(int responseCode, String message) {

                        }
                    });
            // Runs right after register is called, independently of whether onRegister later
            // reports success or failure.
            HeytapPushManager.requestNotificationPermission();
        }

    }

    /**
     * Can be called from the registration callback or directly; a null access token stops it
     * before any request, but a null pushId is sent as is.
     */
    public static void putRegId(String accessToken, String pushId) {
        if (accessToken == null) {
            Reporter.post("access token is null");
            return;
        }


        String apiUrl = CoreManager.requireConfig(MyApplication.getInstance()).configOp;
        // Taken before the request starts so the failure log can record the call's duration, for
        // example a start at 1000 ms and an error at 1250 ms.
        long apiCallTime = System.currentTimeMillis();
        HttpUtils.post()
                .url(CoreManager.requireConfig(MyApplication.getInstance()).configOp)
                .params("packageName", "cn.elderel.cgxcigapp.test")
                .params("pushId", pushId)
                .params("access_token", accessToken)
                .params("deviceResource", DeviceInfoUtil.getServerDevice())
                .params("deviceId", "6")
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    // A successful response is not inspected, so only failures leave a trace.
                    @Override
                    public void onResponse(ObjectResult<Void> result) {

                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        Reporter.post("上传oppo推送Id失败，", e);
                        long currentTimeMillis = System.currentTimeMillis();
                        // Records the configured URL, method and both timestamps of the failed
                        // upload.
                        LogUtil.addLog("上传oppo推送Id失败", "kuxin-android oppo推送接口", "oppo推送接口", apiUrl, "post", apiCallTime, currentTimeMillis, "-1");
                    }
                });
    }
}
