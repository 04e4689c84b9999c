/*
 * One-method callback interface; implementations receive and return WPSWordParameters.
 */
package com.evtania.app.wps.params;

/**
 * 打开 Word 文档前调用，返回的参数取代原来的参数。
 */
public interface WPSWordInterceptor {

    WPSWordParameters beforeOpenWord(WPSWordParameters parameters);
}
