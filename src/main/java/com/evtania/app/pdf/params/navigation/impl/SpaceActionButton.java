/*
 * Describes a non-clickable toolbar item that only reserves width, either as empty space or as a
 * divider chosen by SpaceType. It reports type SPACE, an id and icon of -1, no title and no
 * options, and it is always enabled. Its parcel form is the creation timestamp, the width and the
 * space type's ordinal, read back in that order by the Parcel constructor.
 */
package com.evtania.app.pdf.params.navigation.impl;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.params.navigation.CustomToolbarNavigation.ActionButton;

/**
 * An action button that only occupies space in a navigation tab.
 * Use the space or divider method to create one with a given width.
 */
public class SpaceActionButton implements ActionButton {

    @Override
    public Type getType() {
        return Type.SPACE;
    }

    public int getWidth() {
        return width;
    }

    public SpaceType getSpaceType() {
        return spaceType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.modifier);
        dest.writeInt(this.width);
        // 0xffffffff is -1 as an int and marks a null space type. Otherwise the enum ordinal is
        // written, so reordering SpaceType changes what earlier parcels decode to.
        dest.writeInt(this.spaceType == null ? 0xffffffff :  this.spaceType.ordinal());
    }

    public static final Parcelable.Creator<SpaceActionButton> CREATOR = new Parcelable.Creator<SpaceActionButton>() {
        @Override
        public SpaceActionButton createFromParcel(Parcel source) {
            return new SpaceActionButton(source);
        }

        @Override
        public SpaceActionButton[] newArray(int size) {
            return new SpaceActionButton[size];
        }
    };

    public static SpaceActionButton space(int width) {
        return new SpaceActionButton(width, SpaceType.DEFAULT);
    }
    public static SpaceActionButton divider(int width) {
        return new SpaceActionButton(width, SpaceType.DIVIDER);
    }

    @Override
    public int getId() {
        // The same -1 for every spacer, so spacers cannot be told apart by id.
        return -1;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public int getIcon() {
        return -1;
    }


    @Override
    public long getModifier() {
        return modifier;
    }

    @Override
    public Options getOptions() {
        // Returns null, unlike SimpleActionButton, so callers must check before iterating options.
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * The enabled state stays true; this call has no effect.
     */
    @Override
    public void setEnabled(boolean enabled) {

    }

    /**
     * Private, so new instances come from the static factories or the Parcel constructor.
     */
    private SpaceActionButton(int width, SpaceType spaceType) {
        this.width = width;
        this.spaceType = spaceType;
        this.modifier = System.nanoTime();


    }
    public enum SpaceType {

        /**
         * Default SpaceActionButton is an empty layout.
         */
        DEFAULT,

        /**
         * Divider SpaceActionButton separates neighbouring items of the navigation bar.
         */
        DIVIDER

    }
    private int width;
    private SpaceType spaceType;
    private long modifier;

    protected SpaceActionButton(Parcel in) {
        this.modifier = in.readLong();
        this.width = in.readInt();
        final int ordinal = in.readInt();
        this.spaceType = ordinal == 0xffffffff ? null : SpaceType.values()[ordinal];
    }
}
