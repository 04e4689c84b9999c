/*
 * Two view directions, each with an int value, chosen from a name or a page layout.
 */
package com.evtania.app.pdf.params;

/**
 * PDF显示布局方向
 *
 */
public enum RhPDFViewDirection {
    HORIZONTAL(0),

    VERTICAL(1)
    ;

    private final int value;

    RhPDFViewDirection(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static RhPDFViewDirection fromName(String value) {
        // Only the exact string HORIZONTAL matches; null, lowercase or any other text gives
        // VERTICAL.
        return "HORIZONTAL".equals(value) ? HORIZONTAL : VERTICAL;
    }

    /**
     * 根据页面布局获取显示方向
     * @param pageLayout {@link PDFPageLayout}
     * @return 页面排列
     */
    public static RhPDFViewDirection valueOf(final PDFPageLayout pageLayout) {
        // Only MULTI_PAGES gives HORIZONTAL; every other layout, and null, gives VERTICAL.
        return PDFPageLayout.MULTI_PAGES.equals(pageLayout) ? HORIZONTAL : VERTICAL;
    }
}
