package com.evtania.app.support.callback;

/**
 * Receives the text of a bookmark of the open WPS document.
 */
public interface OnBookmarkContentRetrieved {

    void callback(String content);
}
