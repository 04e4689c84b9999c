package com.evtania.app.pdf.viewer.listener;

/**
 * 文档加载事件监听器
 */
public interface OnDocumentReadyListener {
    /**
     * 参数文档加载完成事件通知方法
     */
    void onDocumentReady();
}
