/*
 * Page turning direction, converted to the matching view direction.
 */
package com.evtania.app.pdf.params;

/**
 * 翻页方向
 */
public enum PDFPageOrientation {
    HORIZONTAL,
    VERTICAL;

    public RhPDFViewDirection toViewDir() {
        return this == VERTICAL ? RhPDFViewDirection.VERTICAL : RhPDFViewDirection.HORIZONTAL;
    }
}
