/*
 * Layer carrying a text string and a Font. It starts at scale 1.0, and getTextStyle returns the
 * same Font object as getFont.
 */
package com.evtania.app.pdf.viewer.page.model;

/**
 * 文字批注层
 */
public class TextLayer extends Layer {

    private String text;
    private Font font;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getTextStyle() {
        return font;
    }

    @Override
    public float getInitialScale() {
        return 1.0f;
    }
}
