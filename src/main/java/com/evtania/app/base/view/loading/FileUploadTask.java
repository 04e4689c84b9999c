/*
 * Runs one file upload on its own thread. run resolves the source: either an in-memory byte array,
 * passed through the callback's onUploadStart and copied to a temporary file, or a file path,
 * likewise passed through onUploadStart. It then turns headers and form fields into maps and hands
 * everything to the native uploadFile. The native layer answers through an HttpCallback whose
 * fail, progress and success methods forward to the UploadCallback unless the task counts as
 * cancelled. The failure and completion paths delete the temporary file before reset nulls all
 * state, so later callbacks find no listener.
 */
package com.evtania.app.base.view.loading;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.DocumentDataProviderEncodeError;
import com.evtania.app.support.appcompat.DocumentDataProviderNotFoundException;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.appcompat.UploadResponse;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.NativesHelper;
import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As a Thread it can be started only once; reset after completion or failure also clears every
 * input field.
 */
public class FileUploadTask extends Thread {

    private File file;
    private String uploadUrl;
    private CustomFields fields;
    private CustomFields headers;
    private String uploadFormKey;
    private String fileName;
    private String filePath;
    private byte[] fileBytes;
    /**
     * Passed to CustomFields.toQueryParams for both headers and fields when building the maps
     * given to the native upload.
     */
    private boolean encodeUriComponent;

    /**
     * Receives onUploadStart, progress, completion and failure; reset nulls it, after which every
     * forwarding helper does nothing.
     */
    private UploadCallback callback;

    public FileUploadTask(@Nullable String fileName,
                          @Nullable byte[] bytes,
                          @Nullable String filePath,
                          @NonNull String uploadUrl,
                          @Nullable CustomFields fields,
                          @Nullable CustomFields headers,
                          @Nullable String uformKey,
                          boolean encodeUriComponent,
                          @NonNull UploadCallback callback) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileBytes = bytes;
        this.uploadUrl = uploadUrl;
        this.fields = fields;
        this.headers = headers;
        // The given form key goes through StringUtils.emptyOrString with Params.UPLOAD_FILE_KEY as
        // the alternative, and the result is what the log lines and the native call receive.
        this.uploadFormKey = StringUtils.emptyOrString(uformKey, Params.UPLOAD_FILE_KEY);
        this.encodeUriComponent = encodeUriComponent;
        this.callback = callback;
    }

    /**
     * Becomes the source description in UploadResponse. The byte-array case yields a fixed label
     * rather than the temporary file's path, because success has already deleted that file by this
     * point; otherwise it is the uploaded file's absolute path. It needs file to be set, which run
     * does before starting the upload.
     */
    private String describeSource() {
        if (fileBytes != null && fileBytes.length != 0) {
            return "内存数据(in-memory byte[])";
        }
        return file.getAbsolutePath();
    }

    @Override
    public void run() {
        try {
            // 字节数组非空时优先进行处理
            if (null != fileBytes && fileBytes.length > 0) {
                // 上传文件时使用
                byte[] uploadBytes = prepareUpload(fileBytes);
                // onUploadStart may transform the bytes; a null result is reported as not-found
                // and an empty one as an encode error, both with code 0.
                if (uploadBytes == null) {
                    fail2(0, null, new DocumentDataProviderNotFoundException());
                    return;
                } else if (uploadBytes.length == 0) {
                    fail2(0, null, new DocumentDataProviderEncodeError());
                    return;
                }
                // 确保有缓存文件才可以执行上传
                file = IOUtils.copyToTemp(uploadBytes);
                if (file == null || !file.isFile()) {
                    fail2(0, null, new FileNotFoundException());
                    return;
                }
            } else {
                // 使用文件，有可能已经被修改过
                String preparedPath = prepareFilePath(filePath);
                file = new File(preparedPath);
                if (!file.isFile()) {
                    fail2(0, null, new FileNotFoundException(preparedPath));
                    return;
                }
            }

            // This check comes after onUploadStart, which tolerates a null callback by returning
            // its input unchanged; fail2 then skips notification because the callback is null.
            if (callback == null || TextUtils.isEmpty(uploadUrl)) {
                fail2(0, null, new IllegalArgumentException("Invalid upload url"));
            } else {
                // Null headers or fields stay null maps and are passed to the native call as null.
                Map<String, String> qh = null;
                if (headers != null) {
                    qh = headers.toQueryParams(encodeUriComponent);
                }

                Map<String, String> qp = null;
                if (fields != null) {
                    qp = fields.toQueryParams(encodeUriComponent);
                }

                // Native method Here
                RhLogger.netlog("文档上传(" + uploadFormKey + ")请求已发出");
                uploadFile(uploadUrl, "RhOfficeSDKFileUploadForm", uploadFormKey, fileName, file.getAbsolutePath(), qh, qp, new HttpCallback() {
                    @Override
                    public void fail(int errorCode, String desc) {
                        // 如果并不是在任务取消后，返回的错误信息，我们认为才应该是真正的错误信息
                        deleteTempFile();
                        // deleteTempFile runs before the cancel check, so the temp file is removed
                        // even for a cancelled task.
                        if (!isCancelled()) {
                            RhLogger.netlog("文档上传(" + uploadFormKey + ")请求已失败");
                            fail2(errorCode, desc, null);
                        }
                    }

                    @Override
                    public void progress(int progressType,
                                         final float bytesDenominator,
                                         final float bytesNumerator,
                                         final float progressPercentage,
                                         final float sendBytesDenominator,
                                         final float sendBytesNumerator,
                                         final float loadBytesDenominator,
                                         final float loadBytesNumerator,
                                         String tips) {
                        // NetworkMetrics carries only the separate send and load counters plus
                        // tips; the overall totals and percentage go as separate arguments.
                        if (!isCancelled()) {
                            NetworkMetrics metrics = new NetworkMetrics(sendBytesDenominator,
                                    sendBytesNumerator,
                                    loadBytesDenominator,
                                    loadBytesNumerator,
                                    tips);
                            reportProgress(bytesDenominator, bytesNumerator, progressPercentage, metrics);
                        }
                    }

                    @Override
                    public void success(String body, String type) {
                        // 删除临时文件
                        RhLogger.netlog("文档上传(" + uploadFormKey + ")请求已结束");
                        deleteTempFile();
                        // A cancelled task returns here without reset, so its fields stay set.
                        if (isCancelled()) return;
                        String srcDesc = describeSource();
                        ResponseType rt = callback.getResponseType();
                        // The callback's declared response type picks the handling: JSON bodies
                        // are parsed into a JSONObject, while TEXT and XML bodies are passed on as
                        // the raw string.
                        switch (rt) {
                            case JSON:
                                completeWithJson(srcDesc, type, body);
                                break;
                            case TEXT:
                                completeWithText(srcDesc, type, body);
                                break;
                            case XML:
                                completeWithXml(srcDesc, type, body);
                                break;
                        }
                    }
                });
            }
        } catch (Exception e) {
            fail2(0, null, e);
        }
    }

    /**
     * Clearing callback is what silences every later forwarding helper; fileBytes is cleared too,
     * so deleteTempFile must run before reset or the temp file stays on disk.
     */
    private void reset() {
        file = null;
        callback = null;
        headers = null;
        uploadFormKey = null;
        fileBytes = null;
        fileName = null;
        filePath = null;
        fields = null;
        uploadUrl = null;
    }

    private void completeWithXml(@NonNull String srcDesc, @Nullable String type, String xml) {
        if (callback != null) {
            UploadResponse uploadResponse = new UploadResponse(srcDesc, type, ResponseType.XML, xml, null);
            callback.onUploadComplete(uploadResponse);
        }

        reset();
    }

    /**
     * True once the thread is interrupted or has ended, so a native callback arriving after run
     * has returned is treated as cancelled and dropped.
     */
    public boolean isCancelled() {
        return !isAlive() || isInterrupted();
    }

    private void completeWithJson(@NonNull String srcDesc, @Nullable String type, String json) {
        if (callback != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                UploadResponse uploadResponse = new UploadResponse(srcDesc, type, ResponseType.JSON, null, jsonObject);
                callback.onUploadComplete(uploadResponse);
            } catch (JSONException e) {
                // A body that is not valid JSON becomes a failure with code 1, the raw body as
                // reason and the parse error as cause; fail2 has already reset, so the reset below
                // finds everything cleared.
                fail2(1, json, new RuntimeException("Invalid json response", e));
            }
        }
        reset();
    }

    /**
     * Interrupts this {@link Thread} and cancels any pending network operations.
     */
    public void cancel() {
        // interrupt makes isCancelled true, so later native callbacks are ignored, and
        // NativesHelper.cancelAnyNetworkOps is asked to stop the network work.
        interrupt();
        NativesHelper.cancelAnyNetworkOps();
    }

    private void completeWithText(@NonNull String srcDesc, @Nullable String type, String text) {
        if (callback != null) {
            UploadResponse uploadResponse = new UploadResponse(srcDesc, type, ResponseType.TEXT, text, null);
            callback.onUploadComplete(uploadResponse);
        }

        reset();
    }

    private void deleteTempFile() {
        // Only a file created from fileBytes is deleted; a caller-supplied path is never removed
        // here.
        if (fileBytes != null && fileBytes.length > 0) {
            if (file != null) {
                file.delete();
            }
        }
    }

    /**
     * Central failure path: temp cleanup, one onUploadFailed call, then reset. Local errors and
     * caught exceptions use code 0, bad JSON uses 1, and native failures pass their own code and
     * description.
     */
    private void fail2(int errorCode, String reason, @Nullable Throwable cause) {
        // 删除临时文件
        deleteTempFile();
        if (callback != null) {
            callback.onUploadFailed(errorCode, reason, cause);
        }
        reset();
    }

    private void reportProgress(float bytesDenominator, float bytesNumerator, float progressPercentage, NetworkMetrics metrics) {
        if (callback != null) {
            callback.onUploadProgress(bytesDenominator, bytesNumerator, progressPercentage, metrics);
        }
    }

    /**
     * With no callback the bytes pass through unchanged; otherwise the callback's return value
     * replaces them and run validates it.
     */
    private byte[] prepareUpload(byte[] bytes) {
        if (callback != null) {
            return callback.onUploadStart(bytes);
        } else {
            return bytes;
        }
    }

    /**
     * Same pass-through rule as prepareUpload, applied to the path.
     */
    private String prepareFilePath(String filePath) {
        if (callback != null) {
            return callback.onUploadStart(filePath);
        } else {
            return filePath;
        }
    }

    /**
     * Implemented in native code; run passes a fixed form identifier as staticHttpGetId, and
     * results come back through the given HttpCallback.
     */
    private native void uploadFile(String serverUrl,
                                   String staticHttpGetId,
                                   String uploadFormKey,
                                   String fileName,
                                   String absolutePath,
                                   Map<String, String> headers,
                                   Map<String, String> fields,
                                   HttpCallback callback);
}
