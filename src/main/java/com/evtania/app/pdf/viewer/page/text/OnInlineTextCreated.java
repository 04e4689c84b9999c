/*
 * Callback that is handed a PdfInlineText once one is created.
 */
package com.evtania.app.pdf.viewer.page.text;

public interface OnInlineTextCreated {
    void onCreateInlineText(PdfInlineText inlineText);
}
