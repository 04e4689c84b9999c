/*
 * Unchecked exception marking a failed PDF page render.
 */
package com.evtania.app.exceptions;

public class PdfPageRenderFailedException extends RuntimeException {
    public PdfPageRenderFailedException() {
    }

    public PdfPageRenderFailedException(String message) {
        super(message);
    }
}
