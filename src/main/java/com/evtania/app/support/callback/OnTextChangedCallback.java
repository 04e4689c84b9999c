package com.evtania.app.support.callback;

/**
 * Told the text of an edit dialog when it changes.
 */
public interface OnTextChangedCallback {

    void textChanged(String text);
}
