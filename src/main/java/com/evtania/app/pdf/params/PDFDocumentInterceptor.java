package com.evtania.app.pdf.params;

public interface PDFDocumentInterceptor {
}
