/*
 * Wraps one PdfInlineText line, which may be null, as a text result, passing the absolute flag on
 * to the base class.
 */
package com.evtania.app.pdf.viewer.page.text;

/**
 * 返回文字行结果
 */
public class PdfInlineTextResult extends AbstractTextResult<PdfInlineText> {

    private final PdfInlineText textLine;

    public PdfInlineTextResult(final PdfInlineText textLine,
                               final boolean absolute) {
        super(absolute);

        this.textLine = textLine;
    }

    @Override
    public PdfInlineText getValue() {
        return textLine;
    }
}
