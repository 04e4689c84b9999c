/*
 * Single-method callback, with no arguments, notified when a document is closed.
 */
package com.evtania.app.pdf.viewer.listener;

/**
 * 文档关闭事件回调
 */
public interface OnDocumentClosedListener {

    void onDocumentClosed();
}
