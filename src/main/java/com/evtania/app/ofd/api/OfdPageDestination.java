package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

/**
 * 定义了页面显示的相关信息
 */
public interface OfdPageDestination extends OfdFileXmlParser {
    /**
     * 显示方式
     */
    enum FitType {
        /** Position. Display at position ( x ， y ) with the Zoom factor */
         XYZ,

        /** Fit the whole page */
        FIT,

        /** Fit the page horizontally */
        FIT_HORIZONTAL,

        /** Fit the page vertically */
        FIT_VERTICAL,

        /** Fit the window content */
        FIT_R;

        /**
         * Maps the short XML names Fit, FitH, FitV and FitR onto the longer constant names.
         * Matching is case-sensitive, and unknown or null values return null.
         */
        public static FitType parse(final String path) {
            if ("XYZ".equals(path)) {
                return XYZ;
            } else if ("Fit".equals(path)) {
                return FIT;
            } else if ("FitH".equals(path)) {
                return FIT_HORIZONTAL;
            } else if ("FitV".equals(path)) {
                return FIT_VERTICAL;
            } else if ("FitR".equals(path)) {
                return FIT_R;
            }
            return null;
        }
    }

    int getPageId();

    double getLeft();

    double getRight();

    double getTop();

    double getBottom();

    double getZoom();

    FitType getFitType();
}
