/*
 * A text run with a start point, per-character offset arrays, and nodes addressed by position.
 * Each node carries fixed and relative boxes, a glyph number, a char, a width and offsets.
 */
package com.evtania.app.ofd.api;

/**
 * OFD 文字段：起点、字符间距和逐字的位置。
 */
public interface OfdTextCode {

    /**
     * 文字段中的一个字符
     */
    interface TextNode {

        OfdBox getFixedBoundary();

        OfdBox getRelativeBoundary();

        int getGlyph();

        char getUnicode();

        String getFixedChar();

        double getBaseWidth();

        double getDeltaX();

        double getDeltaY();
    }

    int getTextNodeCount();

    TextNode getTextNode(int position);

    String getContent();

    double getX();

    double getY();

    double[] getDeltaX();

    double[] getDeltaY();

    double getFixedDeltaX(int at);

    double getFixedDeltaY(int at);
}
