/*
 * Toggles the options menu, or hides it with a Runnable passed along.
 */
package com.evtania.app.pdf.viewer.api;

/**
 * 选项菜单
 */
public interface OptionsMenuApi {

    void toggle();

    void hide(Runnable onHidden);
}
