package com.evtania.app.pdf.params;

/**
 * Sees a PDF's settings, user and view mode before the viewer opens it, and may change them.
 */
public interface PDFDocumentInterceptor {

    /**
     * @return the parameters to open with, or null to keep the given ones
     */
    PDFParameters beforeOpenPDF(PDFSettings settings, String userName, String contentMode);
}
