/*
 * Page fit choice with lookup by name and conversion to the viewer's FitPolicy.
 */
package com.evtania.app.pdf.params;

import com.evtania.app.pdf.viewer.page.util.FitPolicy;

/**
 * 页面适配方式
 */
public enum PDFPageFit {
    AUTO,
    SCREEN_WIDTH,
    SCREEN_HEIGHT;

    /**
     * 按名称取值，未知名称为 AUTO
     */
    public static PDFPageFit fromName(String name) {
        for (PDFPageFit fit : values()) {
            // The match is case-sensitive and exact; a null or lowercase name falls through to
            // AUTO.
            if (fit.name().equals(name)) {
                return fit;
            }
        }
        return AUTO;
    }

    public static FitPolicy toFitPolicy(PDFPageFit fit) {
        if (fit == SCREEN_WIDTH) {
            return FitPolicy.WIDTH;
        }
        if (fit == SCREEN_HEIGHT) {
            return FitPolicy.HEIGHT;
        }
        // AUTO and a null argument both map to BOTH.
        return FitPolicy.BOTH;
    }
}
