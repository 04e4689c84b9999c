package com.evtania.app.support.callback;

/**
 * Turns one piece of text into another (e.g. decodes a query parameter).
 */
public interface TextProcessor {

    String process(String text);
}
