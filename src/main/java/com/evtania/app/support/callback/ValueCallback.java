/*
 * One-method callback that hands back a single value obtained asynchronously, with no error path.
 */
package com.evtania.app.support.callback;

/**
 * 异步取值回调
 */
public interface ValueCallback<T> {

    void callback(T value);
}
