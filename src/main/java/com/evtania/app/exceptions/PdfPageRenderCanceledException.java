/*
 * Unchecked exception marking a PDF page render as canceled.
 */
package com.evtania.app.exceptions;

public class PdfPageRenderCanceledException extends RuntimeException {
    public PdfPageRenderCanceledException() {
    }

    public PdfPageRenderCanceledException(String message) {
        super(message);
    }
}
