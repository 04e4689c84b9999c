package com.evtania.app.base.view.gravity;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;

/**
 * Snaps a RecyclerView's items to the given gravity: the served snap-helper library's
 * GravitySnapHelper under the name the image viewer uses.
 */
public class GravitySnapHelper2 extends GravitySnapHelper {

    public GravitySnapHelper2(int gravity) {
        super(gravity);
    }
}
