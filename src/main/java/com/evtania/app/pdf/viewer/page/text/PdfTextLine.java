/*
 * Immutable four-edge rectangle. The constructor takes left, bottom, right, top in that order,
 * unlike RectF's left, top, right, bottom, so argument order matters.
 */
package com.evtania.app.pdf.viewer.page.text;

/**
 * 文本行上的一条线段（页面坐标）
 */
public class PdfTextLine {

    private final float left;
    private final float bottom;
    private final float right;
    private final float top;

    public PdfTextLine(float left, float bottom, float right, float top) {
        this.left = left;
        this.bottom = bottom;
        this.right = right;
        this.top = top;
    }

    public float getLeft() {
        return left;
    }

    public float getBottom() {
        return bottom;
    }

    public float getRight() {
        return right;
    }

    public float getTop() {
        return top;
    }
}
