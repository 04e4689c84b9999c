package com.evtania.app.pdf.viewer.listener;

/**
 * Notified with the new current page and the total page count.
 */
public interface OnPageChangeListener {
    /**
     * 当前阅读页变更
     *
     * @param page      参数页码
     * @param pageCount 总页数
     */
    void onPageChanged(int page, int pageCount);
}
