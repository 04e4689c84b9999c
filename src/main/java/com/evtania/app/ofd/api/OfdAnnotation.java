/*
 * Describes an OFD annotation: its kind, authoring and display flags, and an appearance object,
 * and it can parse itself from XML.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

/**
 * OFD 注释接口
 */
public interface OfdAnnotation extends OfdObject, OfdFileXmlParser {

    enum Type {
        LINK, PATH, HIGHLIGHT, STAMP, WATERMARK;

        /**
         * Expects the mixed-case XML names, so "Link" maps to LINK but "LINK" or null gives null.
         */
        public static Type parse(final String val) {
            if ("Link".equals(val)) {
                return LINK;
            } else if ("Path".equals(val)) {
                return PATH;
            } else if ("Highlight".equals(val)) {
                return HIGHLIGHT;
            } else if ("Stamp".equals(val)) {
                return STAMP;
            } else if ("Watermark".equals(val)) {
                return WATERMARK;
            }
            return null;
        }
    }

    Type getType();

    String getCreator();

    boolean isVisible();

    String getSubtype();

    String getRemark();

    String getLastModified();

    boolean isReadOnly();

    boolean isPrintable();

    boolean isNoZoom();

    boolean isNoRotate();

    OfdAnnotationAppearance getAppearance();
}
