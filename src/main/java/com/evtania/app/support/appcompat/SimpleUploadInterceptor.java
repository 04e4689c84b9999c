/*
 * Pass-through upload interceptor: beforeUpload returns the upload info it is given, unchanged.
 */
package com.evtania.app.support.appcompat;

/**
 * 简单上传拦截器
 */
public class SimpleUploadInterceptor implements UploadInterceptor {

    @Override
    public UploadInfo beforeUpload(UploadInfo uploadInfo) {
        return uploadInfo;
    }
}
