package com.evtania.app.support.callback;

/**
 * Receives a value computed off the caller's thread.
 */
public interface ValueCallback<T> {

    void callback(T value);
}
