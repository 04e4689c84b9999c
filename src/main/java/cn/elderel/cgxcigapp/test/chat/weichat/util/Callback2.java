package cn.elderel.cgxcigapp.test.chat.weichat.util;

/**
 * Takes two values.
 */
public interface Callback2<T, E> {
    void call(T t, E e);
}
