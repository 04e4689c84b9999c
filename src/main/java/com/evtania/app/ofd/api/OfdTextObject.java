/*
 * Parsed from XML, a text object combines an OfdTextCode with a font id, a size, fill and stroke
 * colors, a 2D content matrix, clips and a glyph transform. It also carries direction, scale and
 * weight values and style flags.
 */
package com.evtania.app.ofd.api;

import com.evtania.app.ofd.io.OfdFileXmlParser;

/**
 * OFD 文字对象接口
 */
public interface OfdTextObject extends OfdObject, OfdFileXmlParser {

    OfdTextCode getTextCode();

    /**
     * 引用的字体资源标识
     */
    int getFont();

    double getTextSize();

    OfdColorObject getFillColor();

    OfdColorObject getStrokeColor();

    double[][] getContentMatrix();

    OfdClips getClips();

    OfdCGTransform getTransform();

    int getCharDirection();

    int getReadDirection();

    double getHorizontalScale();

    int getWeight();

    boolean isBold();

    boolean isItalic();

    boolean isFill();

    boolean isStroke();

    Float getLineWidth();

    Float getMiterLimit();

    char[] toCharArray();
}
