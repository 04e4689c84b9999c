/*
 * Hides and restores the status bar, navigation bar, action bar and toolbar of a UICompatActivity,
 * and tracks whether that hidden mode is on. It holds the activity only weakly and fetches the
 * root view and toolbar through its own getters on every call. Activate and deactivate return
 * false and leave the flag unchanged when the delegate is embedded, the activity is gone, or
 * either view is null. Toggling reads the flag to pick which of the two to run.
 */
package com.evtania.app.base.view;

import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import java.lang.ref.WeakReference;

/**
 * 活动沉浸式模式的委托实现
 */
public class ImmersiveModeDelegate implements UIImmersiveView {

    private final WeakReference<UICompatActivity> activityRef;
    /**
     * When true, every method does nothing: activate and deactivate return false, the getters
     * return null and the flag reads false.
     */
    private final boolean embedded;
    private boolean immersiveModeOn = false;

    public ImmersiveModeDelegate(UICompatActivity context, boolean embedded) {
        activityRef = new WeakReference<>(context);
        this.embedded = embedded;
    }

    @Override
    public boolean activeImmersiveMode() {
        final UICompatActivity activity = activityRef.get();

        if (embedded || activity == null) {
            return false;
        }

        View rootView = getRootView();
        Toolbar toolbar = getToolbar();

        if (rootView == null || toolbar == null) {
            return false;
        }

        // The flag changes only after both views are found, so a failed attempt keeps the previous
        // state.
        this.immersiveModeOn = true;

        rootView.setSystemUiVisibility(
                // 隐藏状态栏
                View.SYSTEM_UI_FLAG_FULLSCREEN

                // 隐藏导航栏
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION

                // 滑动边缘时临时显示系统栏
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        ActionBar actionBar = activity.getSupportActionBar();
        if (null != actionBar) {
            actionBar.hide();
        }
        // Fades the toolbar out while sliding it 100 pixels up; deactivation animates back to full
        // opacity and zero offset.
        toolbar.animate().alpha(0).translationY(-100f).start();
        return true;
    }

    @Override
    public boolean deActiveImmersiveMode() {
        final UICompatActivity activity = activityRef.get();

        if (embedded || activity == null) {
            return false;
        }

        View rootView = getRootView();
        Toolbar toolbar = getToolbar();

        if (rootView == null || toolbar == null) {
            return false;
        }

        this.immersiveModeOn = false;

        // Clears only the three bits set on activation and keeps any other visibility flags
        // already on the root view.
        int uiOptions = rootView.getSystemUiVisibility() &
                ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION &
                ~View.SYSTEM_UI_FLAG_FULLSCREEN &
                ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        rootView.setSystemUiVisibility(uiOptions);
        ActionBar actionBar = activity.getSupportActionBar();
        if (null != actionBar) {
            actionBar.show();
        }
        toolbar.animate().alpha(1).translationY(0).start();
        return true;
    }

    @Override
    public View getRootView() {
        final UICompatActivity activity = activityRef.get();
        if (activity != null && !embedded) {
            return activity.getRootView();
        }
        return null;
    }

    @Override
    public Toolbar getToolbar() {
        final UICompatActivity activity = activityRef.get();
        if (activity != null && !embedded) {
            return activity.getToolbar();
        }
        return null;
    }

    @Override
    public boolean isImmersiveModeActivated() {
        // Embedded delegates report false regardless of the field.
        return (!embedded && immersiveModeOn);
    }

    @Override
    public void toggleImmersiveMode() {
        if (!embedded) {
            if (isImmersiveModeActivated()) {
                deActiveImmersiveMode();
            } else {
                activeImmersiveMode();
            }
        }
    }
}
