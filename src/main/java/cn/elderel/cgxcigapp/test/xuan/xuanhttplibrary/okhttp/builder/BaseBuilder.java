/*
 * Collects a request's url and parameters, adds the signed-in user's token and id from UserSp, and
 * lets a subclass turn them into the okhttp Request kept in build. The returned BaseCall enqueues
 * that request on the shared client and routes every outcome to the main thread: the callback's
 * parse task on success, or onError for a missing url, a transport failure, a non-2xx status or a
 * parse exception. build must be called before execute, because BaseCall reads build and crashed
 * from its enclosing builder.
 */
package cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.builder;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.sp.UserSp;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.ListCallback;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A request under construction: url and ordered params; build() adds the login parameters and
 * makes the okhttp Request (or records why it couldn't in crashed).
 */
public abstract class BaseBuilder {
    /**
     * Handler on the main looper; every delivery is posted through it, so onResponse and onError
     * run on the UI thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected String url;
    /**
     * LinkedHashMap keeps parameters in insertion order, so the login parameters come after the
     * caller's own.
     */
    protected Map<String, String> params = new LinkedHashMap<>();
    protected Request build;
    protected IOException crashed;

    public abstract BaseCall abstractBuild();

    public abstract BaseBuilder tag(Object tag);

    public String getUserAgent() {
        return "cgxcigapp/" + Build.VERSION.RELEASE + " (Android; " + Build.MODEL + ")";
    }

    public BaseCall build() {
        return build(true, true);
    }

    /**
     * toBeLogin: add the access token of the signed-in user when the caller gave none;
     * needUid: add the user id as well.
     */
    public BaseCall build(boolean toBeLogin, boolean needUid) {
        // Without an application context no token or id is added, and the request goes out with
        // only the caller's parameters.
        if (MyApplication.getContext() != null) {
            UserSp sp = UserSp.getInstance(MyApplication.getContext());
            // A caller-supplied access_token wins, and an empty stored token adds nothing.
            if (toBeLogin && !params.containsKey("access_token") && !TextUtils.isEmpty(sp.getAccessToken())) {
                params.put("access_token", sp.getAccessToken());
            }
            if (needUid && !params.containsKey("userId") && !TextUtils.isEmpty(sp.getUserId(""))) {
                params.put("userId", sp.getUserId(""));
            }
        }
        if (TextUtils.isEmpty(url)) {
            crashed = new IOException("no url");
            // The returned call carries crashed, so execute reports "no url" through onError with
            // a null Call instead of throwing here.
            return new BaseCall();
        }
        return abstractBuild();
    }

    public class BaseCall {
        public <T> void execute(BaseCallback<T> callback) {
            enqueue(body -> callback.parse(body), callback::onError);
        }

        public <T> void execute(ListCallback<T> callback) {
            enqueue(body -> callback.parse(body), callback::onError);
        }

        private void enqueue(BodyHandler onBody, ErrorHandler onError) {
            if (crashed != null) {
                MAIN.post(() -> onError.onError(null, crashed));
                return;
            }
            Log.i(HttpUtils.TAG, "request: " + build.method() + " " + build.url());
            HttpUtils.getInstance().getOkHttpClient().newCall(build).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    MAIN.post(() -> onError.onError(call, e));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        // A non-2xx status becomes an IOException, so the body is not parsed and
                        // onError gets, for example, "HTTP 404".
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        String body = response.body().string();
                        Log.i(HttpUtils.TAG, "response: " + body);
                        // Parsing runs here on okhttp's thread and only the returned Runnable is
                        // posted to the main thread, so a parse exception lands in the catch
                        // below.
                        Runnable deliver = onBody.handle(body);
                        MAIN.post(deliver);
                    } catch (Exception e) {
                        MAIN.post(() -> onError.onError(call, e));
                    } finally {
                        // Closes the response on every path, whether the body was read or an
                        // exception was thrown.
                        response.close();
                    }
                }
            });
        }
    }

    private interface BodyHandler {
        Runnable handle(String body) throws Exception;
    }

    private interface ErrorHandler {
        void onError(Call call, Exception e);
    }
}
