/*
 * Builds a multipart POST that carries the token, the disk, the optional folder and the file, then
 * sends it asynchronously through the shared OkHttp client. While the request body is written,
 * ProgressBody counts bytes and passes percentages to the listener. After the reply arrives, the
 * JSON result becomes either onSuccess with the server's fileId or onFailure with a message; both
 * carry the local path so callers can tell uploads apart.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.text.TextUtils;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Uploads a file for the cloud disk to the server's UPLOAD_URL, with the disk (isTeam,
 * affiliateId) and folder it goes to, and reports progress; the server answers the fileId that
 * TEAM_CLOUD_DISK_MY_FILE_CREATE_FILE then files into the disk.
 */
public class CloudUploadingHelper {

    public interface OnUpFileListener {
        void onProgress(int progress, long current, long total);

        void onSuccess(String fileId, String fileStr);

        void onFailure(String errorMsg, String fileStr);
    }

    public static Call uploadFile(String accessToken, int isTeam, String affiliateId, String folderId, File file, OnUpFileListener listener) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("access_token", accessToken)
                .addFormDataPart("isTeam", String.valueOf(isTeam));
        // affiliateId and folderId are optional: when they are empty, the part is left out rather
        // than sent blank.
        if (!TextUtils.isEmpty(affiliateId)) {
            builder.addFormDataPart("affiliateId", affiliateId);
        }
        if (!TextUtils.isEmpty(folderId)) {
            builder.addFormDataPart("folderId", folderId);
        }
        // The file part is wrapped so that progress is counted as OkHttp streams it, not when the
        // request is built.
        builder.addFormDataPart("file", file.getName(), new ProgressBody(RequestBody.create(file, MediaType.parse("application/octet-stream")), listener));
        Request request = new Request.Builder()
                .url(CoreManager.requireConfig(MyApplication.getContext()).UPLOAD_URL)
                .post(builder.build())
                .build();
        Call call = HttpUtils.getInstance().getOkHttpClient().newCall(request);
        // OkHttp runs both callbacks on its own worker thread, so listeners must switch to the
        // main thread before they touch views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFailure(e.getMessage(), file.getPath());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Success needs resultCode 1 and a data object together. When the body does not
                // parse to an object, the HTTP status code becomes the failure message.
                JSONObject result = JSON.parseObject(response.body().string());
                JSONObject data = result == null ? null : result.getJSONObject("data");
                if (result == null || result.getIntValue("resultCode") != 1 || data == null) {
                    listener.onFailure(result == null ? String.valueOf(response.code()) : result.getString("resultMsg"), file.getPath());
                } else {
                    listener.onSuccess(data.getString("fileId"), file.getPath());
                }
            }
        });
        // The Call is returned so the caller can cancel the upload.
        return call;
    }

    /** Counts the bytes written and reports them as progress. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final OnUpFileListener listener;

        ProgressBody(RequestBody body, OnUpFileListener listener) {
            this.body = body;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The total comes from the wrapped body's length, which for a file body is the file
            // size.
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    // The percentage is written times 100 over total, so 512 of 2048 bytes reports
                    // 25. An unknown or zero total (0 or -1) reports 100 straight away.
                    listener.onProgress(total > 0 ? (int) (written * 100 / total) : 100, written, total);
                }
            });
            body.writeTo(counting);
            // The flush pushes the bytes left in the counting buffer into OkHttp's sink. Without
            // it, the tail of the file could stay unwritten when writeTo returns.
            counting.flush();
        }
    }
}
