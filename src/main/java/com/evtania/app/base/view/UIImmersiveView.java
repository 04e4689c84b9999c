package com.evtania.app.base.view;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

/**
 * A screen that can hide its toolbar and system bars (immersive mode) and show them again.
 */
public interface UIImmersiveView {

    /**
     * @return <code>true</code> when immersive mode was entered
     */
    boolean activeImmersiveMode();

    /**
     * @return <code>true</code> when immersive mode was left
     */
    boolean deActiveImmersiveMode();

    boolean isImmersiveModeActivated();

    void toggleImmersiveMode();

    View getRootView();

    Toolbar getToolbar();
}
