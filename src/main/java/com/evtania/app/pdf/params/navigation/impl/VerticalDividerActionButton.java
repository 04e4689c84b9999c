package com.evtania.app.pdf.params.navigation.impl;

import android.os.Parcel;

/**
 * A space action button that reports itself as a vertical divider.
 */
public class VerticalDividerActionButton extends SpaceActionButton {

    /**
     * Always DIVIDER, whatever space type was stored.
     */
    @Override
    public SpaceType getSpaceType() {
        return SpaceType.DIVIDER;
    }

    @Override
    public Type getType() {
        return Type.VERTICAL_DIVIDER;
    }

    /**
     * Reads exactly the SpaceActionButton parcel layout.
     */
    protected VerticalDividerActionButton(Parcel in) {
        super(in);
    }

}
