/*
 * Screens implement this to enter, leave, toggle and report immersive full-screen mode, and to
 * expose their root view and toolbar.
 */
package com.evtania.app.base.view;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

/**
 * 可切换沉浸（全屏）模式的界面
 */
public interface UIImmersiveView {

    boolean activeImmersiveMode();

    boolean deActiveImmersiveMode();

    void toggleImmersiveMode();

    boolean isImmersiveModeActivated();

    View getRootView();

    Toolbar getToolbar();
}
