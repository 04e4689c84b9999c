/*
 * Callback notified with the new page view type after it changes.
 */
package com.evtania.app.pdf.viewer.page;

/**
 * PDF文档页面视图类型变更
 */
public interface RhPDFPageViewTypeChanged {

    void onPDFPageViewTypeChanged(RhPDFPageViewType pageViewType);
}
