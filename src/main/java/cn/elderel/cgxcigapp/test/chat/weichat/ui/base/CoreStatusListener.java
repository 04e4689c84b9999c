/*
 * Declares a single callback, onCoreReady, taking nothing and returning nothing.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.base;

public interface CoreStatusListener {
    void onCoreReady();
}
