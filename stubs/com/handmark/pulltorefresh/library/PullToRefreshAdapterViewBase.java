// Stands in for Android-PullToRefresh (com.handmark, not served): a frame holding the list it
// lets the user pull.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.FrameLayout;

/** Stands in for Android-PullToRefresh's list wrapper (not served): holds the list view. */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends FrameLayout {
    private final T refreshableView;

    protected PullToRefreshAdapterViewBase(Context context, T refreshableView) {
        super(context);
        this.refreshableView = refreshableView;
        addView(refreshableView);
    }

    public T getRefreshableView() {
        return refreshableView;
    }
}
