package com.evtania.app.pdf.viewer;

import java.util.Collection;

/**
 * The events the PDF viewer sends to the SDK instance that opened it.
 */
public class PDFViewerEvents {

    public static final Collection<String> pdfEvents = InternalEvents.pdfEvents;
}
