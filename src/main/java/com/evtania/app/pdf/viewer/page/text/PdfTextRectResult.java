/*
 * Wraps one PdfTextRect, a single character's box, as a text result, with the absolute flag kept
 * by the base class.
 */
package com.evtania.app.pdf.viewer.page.text;

/**
 * 文字位置结果
 */
public class PdfTextRectResult extends AbstractTextResult<PdfTextRect> {

    private final PdfTextRect textRect;

    public PdfTextRectResult(final PdfTextRect textRect,
                             final boolean absolute) {

        super(absolute);

        this.textRect = textRect;
    }

    @Override
    public PdfTextRect getValue() {
        return textRect;
    }
}
