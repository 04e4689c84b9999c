/*
 * Posts a local file as a multipart form, together with the current access token, to the
 * configured upload address. It reports either the served URL or a failure through the callback,
 * and returns an UploadFuture built on the call.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;

import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Uploads a file to the server's UPLOAD_URL and hands back the URL it is served under. */
public class PlayUploadUtil {
    public interface UploadSingleCallback {
        void uploadSingleFail();

        void uploadSingleSuccess(String url);
    }

    public static UploadFuture uploadSingle(Context ctx, String path, UploadSingleCallback callback) {
        File file = new File(path);
        // The file part is sent under its own file name as application/octet-stream. The self
        // status and config are read here, before the request starts.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("access_token", CoreManager.requireSelfStatus(ctx).accessToken)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.parse("application/octet-stream")))
                .build();
        Call call = new OkHttpClient().newCall(new Request.Builder()
                .url(CoreManager.requireConfig(ctx).UPLOAD_URL).post(body).build());
        UploadFuture future = new UploadFuture(call);
        // enqueue runs the request asynchronously. Both callbacks arrive on an OkHttp background
        // thread, so a callback that touches views must switch to the main thread itself.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.uploadSingleFail();
                future.finished();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject r = JSON.parseObject(response.body().string());
                    JSONObject data = r == null ? null : r.getJSONObject("data");
                    // Success needs a JSON object whose resultCode is 1 and which has a data
                    // object. Anything else, including a null parse, reports failure.
                    if (r == null || r.getIntValue("resultCode") != 1 || data == null) {
                        callback.uploadSingleFail();
                    } else {
                        callback.uploadSingleSuccess(data.getString("url"));
                    }
                } finally {
                    // future.finished() runs on every response path, even when reading or parsing
                    // the body throws.
                    future.finished();
                }
            }
        });
        return future;
    }
}
