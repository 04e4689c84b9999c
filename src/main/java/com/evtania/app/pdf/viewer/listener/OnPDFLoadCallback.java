package com.evtania.app.pdf.viewer.listener;

/**
 * PDF文档装载回调
 */
public interface OnPDFLoadCallback {
    /**
     * PDF文档装载完成
     *
     * @param pageCount 页数
     */
    void onDocumentLoaded(int pageCount);

    /**
     * 文档装载失败
     *
     * @param t 失败异常
     */
    void onDocumentLoadFailed(Throwable t);
}
