/*
 * Result callback for async loads, with one method per outcome, plus Simple for callers that
 * handle only success.
 */
package com.evtania.app.pdf.viewer.listener;

public interface OnAsyncLoadCallback<T> {
    /**
     * 异步加载操作成功
     */
    void onFulfilled(T data);

    /**
     * 异步加载操作失败
     */
    void onError(Exception e);

    /**
     * 异步加载重载成功简化接口
     */
    interface Simple<D> {
        void onFulfilled(D data);
    }
}
