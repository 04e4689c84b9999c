package com.evtania.app.base.view;

import android.content.res.Configuration;
import android.view.View;

import com.evtania.app.enumeration.UIViewType;
import com.evtania.app.support.session.SerializableSessionId;

/**
 * a UI controller
 */

public interface UIActivity {

    /**
     * whether we are running on tablet layout
     *
     * @return Returns the current state of tablet smart device
     */
    boolean isTabletLayout();

    UIViewType getViewType();

    SerializableSessionId getSessionId();

    boolean isImmersiveModeActivated();

    /**
     * Runnables should be run in UI thread
     */
    void post(Runnable runnable);

    /**
     * Same contract as post, with the runnable run after delayMills.
     */
    void postDelayed(final Runnable runnable, long delayMills);

    /**
     * re-render all view of interfaces
     */
    void reloadAllViews();

    void reloadAllViews(final Configuration newConfiguration);

    /**
     * PermissionResultHandler calls this to report a failed permission request.
     */
    void toast(final String text);

    void toast(final int resId);

    void visibilityShow(final View view);

    void visibilityShow(final View... views);

    void visibilityHide(final View view);

    void visibilityHide(final View... views);

    void visibilityGone(final View view);

    void visibilityGone(final View... views);
}
