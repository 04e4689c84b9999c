/*
 * Mutable holder for text style values: colour, size, a font name and a typeface. increaseSize
 * grows the size with no upper limit, while decreaseSize will not shrink it below one step.
 */
package com.evtania.app.pdf.viewer.page.model;

import android.graphics.Typeface;

/**
 * 文字批注的字体、颜色与大小（相对视图宽度的比例）
 */
public class Font {

    private int color;
    private float size;
    private String fontName;
    private Typeface typeface;

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getSize() {
        return size;
    }

    public void setSize(float size) {
        this.size = size;
    }

    public void increaseSize(float diff) {
        size += diff;
    }

    /**
     * Shrinks only when the result stays at least diff, so the size never drops under one step:
     * size 5 with diff 2 gives 3, and 3 then stays because 1 < 2.
     */
    public void decreaseSize(float diff) {
        if (size - diff >= diff) {
            size -= diff;
        }
    }

    public String getFontName() {
        return fontName;
    }

    public void setFontName(String fontName) {
        this.fontName = fontName;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
