package com.evtania.app.support.appcompat;

/**
 * Sees, and may replace, each document upload before it is sent.
 */
public interface UploadInterceptor {

    UploadInfo beforeUpload(UploadInfo uploadInfo);
}
