package com.evtania.app.base.view.compat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that can refuse scrolling and gives new children full size.
 */
public class CompatRecyclerViewLayoutManager extends LinearLayoutManager {

    private boolean scrollLocked = false;

    /**
     * @param context          Current context, will be used to access resources.
     * @param orientation      Layout orientation. Should be {@link #HORIZONTAL} or {@link #VERTICAL}.
     * @param reverseLayout    When set to true, layouts from end to start.
     */
    public CompatRecyclerViewLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    /**
     * @param context      Current context, will be used to access resources.
     * @param attrs        Layout attributes.
     * @param defStyleAttr Default attributes.
     * @param defStyleRes  Default style resource ID.
     */
    public CompatRecyclerViewLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollHorizontally() {
        // When scrollLocked is true, scrolling is reported as unavailable in both directions,
        // whatever the orientation.
        return !scrollLocked && super.canScrollHorizontally();
    }

    @Override
    public boolean canScrollVertically() {
        return !scrollLocked && super.canScrollVertically();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // -1 is MATCH_PARENT for width and height, so children added without their own params fill
        // the RecyclerView. Plain LinearLayoutManager wraps content instead.
        return new RecyclerView.LayoutParams(-1, -1);
    }

    /**
     * Create a vertical LinearLayoutManager
     *
     * @param context Current context, will be used to access resources.
     */
    public CompatRecyclerViewLayoutManager(Context context) {
        super(context);
    }
}
