/*
 * Pass-through download interceptor: beforeDownload returns the request info it is given,
 * unchanged.
 */
package com.evtania.app.support.appcompat;

/**
 * 简单下载拦截器
 */
public class SimpleDownloadInterceptor implements DownloadInterceptor {

    @Override
    public DownloadInfo beforeDownload(DownloadInfo requestInfo) {
        return requestInfo;
    }
}
