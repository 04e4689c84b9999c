/*
 * Wraps a PdfTextDialog as a text result with the absolute flag; the inherited hasValue is false
 * when the dialog passed in was null.
 */
package com.evtania.app.pdf.viewer.page.text;

/**
 * 检测到的命中结果并选中的文字弹出对话框结果
 */
public class PdfTextDialogResult extends AbstractTextResult<PdfTextDialog> {

    private final PdfTextDialog dialog;

    public PdfTextDialogResult(final PdfTextDialog dialog,
                               final boolean absolute) {
        super(absolute);

        this.dialog = dialog;
    }

    @Override
    public PdfTextDialog getValue() {
        return dialog;
    }
}
