package com.evtania.app.support.callback;

/**
 * Receives a page number or page count read from the open WPS document.
 */
public interface OnGetPageNumber {

    void callback(int pageNumber);
}
