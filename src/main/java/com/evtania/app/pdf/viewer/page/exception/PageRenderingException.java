/*
 * Checked exception carrying the index of the page whose rendering failed, along with the
 * underlying cause.
 */
package com.evtania.app.pdf.viewer.page.exception;

/**
 * 页面渲染失败
 */
public class PageRenderingException extends Exception {

    private final int page;

    public PageRenderingException(int page, Throwable cause) {
        super(cause);
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
