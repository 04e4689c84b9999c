/*
 * Holds the one OkHttpClient that every request of the HTTP layer runs on, built lazily with a 15
 * s connect timeout and 20 s read and write timeouts, and hands out new GET and JSON POST
 * builders. The builder factories are static and need no instance; BaseBuilder reaches the client
 * through getInstance when a built request is enqueued.
 */
package cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp;

import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.builder.GetBuilder;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.builder.PostJsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * Entry to the HTTP layer: GET and JSON POST builders over one shared OkHttpClient.
 */
public class HttpUtils {
    public static String TAG = "HttpUtils";

    private static HttpUtils instance;

    private final OkHttpClient mOkHttpClient;

    private HttpUtils() {
        mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public static HttpUtils getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a client.
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils();
                }
            }
        }
        return instance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostJsonBuilder post() {
        return new PostJsonBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }
}
