package com.evtania.app.support.callback;

/**
 * Receives a result, or the error that kept it from being made.
 */
public interface ResultCallback<T> {

    void callback(T result);

    void error(Throwable e);
}
