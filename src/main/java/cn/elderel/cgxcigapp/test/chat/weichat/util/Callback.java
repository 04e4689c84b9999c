package cn.elderel.cgxcigapp.test.chat.weichat.util;

/**
 * A single-value answer, for example an id or an error handed back to the caller.
 */
public interface Callback<T> {
    void call(T t);
}
