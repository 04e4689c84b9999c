/*
 * Callback that receives a document name and whether it came from metadata.
 */
package com.evtania.app.pdf.viewer.listener;

public interface OnDocumentTitleSetListener {
    void onDocumentTitleSet(String documentName, boolean fromMetadata);
}
