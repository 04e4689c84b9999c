package com.evtania.app.support.appcompat;

/**
 * Sees, and may replace, each document download before it is sent.
 */
public interface DownloadInterceptor {

    DownloadInfo beforeDownload(DownloadInfo requestInfo);
}
