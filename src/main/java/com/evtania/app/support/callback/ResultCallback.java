/*
 * Asynchronous result contract: callback gets the success value and error gets the failure.
 */
package com.evtania.app.support.callback;

/**
 * 异步结果回调，成功或失败
 */
public interface ResultCallback<T> {

    void callback(T result);

    void error(Throwable e);
}
