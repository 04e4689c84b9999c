/*
 * Page layout choice: one page at a time or continuous pages.
 */
package com.evtania.app.pdf.params;

/**
 * 页面布局：单页或连续多页
 */
public enum PDFPageLayout {
    SINGLE_PAGE,
    MULTI_PAGES
}
