package com.evtania.app.support.callback;

/**
 * Progress of a long task, then its result or its error.
 */
public interface ProgressCallback<T> {

    void onProgress(long progress, long total);

    void callback(T result);

    void error(Throwable e);
}
