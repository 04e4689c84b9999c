/*
 * Unchecked exception used to abort saving a handwritten PDF signature.
 */
package com.evtania.app.exceptions;

/**
 * 中止保存PDF手写签章将引发此异常
 */
public class PdfCancelSaveInkSignature extends RuntimeException {
    public PdfCancelSaveInkSignature() {
        super();
    }

    public PdfCancelSaveInkSignature(String detailMessage) {
        super(detailMessage);
    }
}
