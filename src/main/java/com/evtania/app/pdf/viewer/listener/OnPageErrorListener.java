package com.evtania.app.pdf.viewer.listener;

/**
 * Reports that one page failed to load, along with the cause.
 */
public interface OnPageErrorListener {
    /**
     * 页面加载失败回调
     *
     * @param page 失败页
     * @param t    异常
     */
    void onPageError(int page, Throwable t);
}
