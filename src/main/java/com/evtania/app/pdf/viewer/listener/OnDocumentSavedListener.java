package com.evtania.app.pdf.viewer.listener;

/**
 * Notified with the path of the cached or saved document.
 */
public interface OnDocumentSavedListener {
    /**
     * 文档缓存事件
     *
     * @param path 文档路径
     */
    void onDocumentSaved(String path);
}
