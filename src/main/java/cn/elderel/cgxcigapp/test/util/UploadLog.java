/*
 * Periodically sends the accumulated LogUtil text to a log collection endpoint chosen by
 * AppConfig.TYPE_ENVIRONMENT. startUpload schedules uploadLog on a new Timer thread, running once
 * at once and then every five minutes. Each run posts the whole log in one request, and the local
 * log is cleared only when the server's JSON reply carries a code other than -1.
 */
package cn.elderel.cgxcigapp.test.util;

import cn.elderel.cgxcigapp.test.chat.weichat.AppConfig;
import cn.elderel.cgxcigapp.test.plugin.ChatModule;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadLog {
    /**
     * Interval in milliseconds: 5 × 60 × 1000 = 300000.
     */
    private static int period = 5 * 60 * 1000; // 做频率控制的，5分钟

    /**
     * Each call creates a separate Timer, so calling it twice runs two independent schedules.
     */
    public static void startUpload() {
        Timer timer = new Timer(); // 定时服务
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                uploadLog();
            }
        }, 0, period);
    }

    private static void uploadLog() {
        String log = LogUtil.getLog();
        // An empty log sends no request.
        if (log != null && log.length() > 0) {
            String url;
            // The release and pre environments use the production endpoint. Every other
            // environment uses the test endpoint.
            if (AppConfig.RELEASE.equals(AppConfig.TYPE_ENVIRONMENT) || AppConfig.PRE.equals(AppConfig.TYPE_ENVIRONMENT)) {
                url = "https://log.logserver.example/log/batchInsert";
            } else {
                url = "https://log-test.logserver.example/log/batchInsert";
            }

            MediaType JSON = MediaType.get("application/json; charset=utf-8");
            // The body is the raw stored log, comma-separated lines joined by CRLF, sent
            // unchanged.
            RequestBody requestBody = RequestBody.create(log, JSON);

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("X-Requested-With", "XMLHttpRequest")
                    .addHeader("Authorization", "Basic " + ChatModule.userYun.getToken())
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .post(requestBody)
                    .build();

            // The call runs asynchronously on OkHttp's threads. On failure the stack trace is
            // printed and the log is kept for the next run.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    e.printStackTrace();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    String responseBody = response.body().string();
                    try {
                        JSONObject jsonObject = new JSONObject(responseBody);
                        int code = jsonObject.getInt("code");
                        // Any code except -1 counts as success. A reply that is not JSON or has no
                        // "code" throws JSONException and leaves the log in place.
                        if (code != -1) {
                            // 上传成功后清空本地日志
                            LogUtil.cleanLog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
