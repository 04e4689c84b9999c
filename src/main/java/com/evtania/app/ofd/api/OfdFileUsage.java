/*
 * Lists what an OFD document is used for, falling back to NORMAL.
 */
package com.evtania.app.ofd.api;

/**
 * OFD 文档用途，可以是：一般文档，电子书，电子期刊，电子报纸
 */
public enum OfdFileUsage {

    NORMAL, EBOOK, ENEWSPAPER, EMAGZINE;

    /**
     * Any value other than the three exact names, null included, returns NORMAL rather than
     * throwing as valueOf would.
     */
    public static OfdFileUsage safeValueOf(final String val) {
        if ("EBOOK".equals(val)) {
            return EBOOK;
        } else if ("ENEWSPAPER".equals(val)) {
            return ENEWSPAPER;
        } else if ("EMAGZINE".equals(val)) {
            return EMAGZINE;
        }
        return NORMAL;
    }
}
