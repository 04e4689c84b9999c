package com.evtania.app.base.view.loading;

import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.appcompat.UploadResponse;

/**
 * The owner of an upload: it may replace what is sent, and gets the outcome.
 */
public interface UploadCallback {

    /**
     * @return the path of the file to upload
     */
    String onUploadStart(String filePath);

    /**
     * @return the bytes to upload
     */
    byte[] onUploadStart(byte[] fileBytes);

    void onUploadComplete(UploadResponse response);

    void onUploadFailed(int errorCode, String reason, Throwable cause);

    void onUploadProgress(float bytesWritten, float totalSize, float percent, NetworkMetrics metrics);

    ResponseType getResponseType();
}
