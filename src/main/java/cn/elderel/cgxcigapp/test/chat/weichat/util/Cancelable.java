/*
 * Declares one no-argument cancel method for objects a caller can stop.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

public interface Cancelable {
    void cancel();
}
