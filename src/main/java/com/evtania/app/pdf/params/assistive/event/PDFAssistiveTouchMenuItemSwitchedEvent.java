/*
 * Immutable record of a toggled switch in a menu item: parent menu id, item id, title and checked
 * state. It travels through a Parcel as int, int, string and one byte for the flag, and is read
 * back in the same order.
 */
package com.evtania.app.pdf.params.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFAssistiveTouchMenuItemSwitchedEvent implements Parcelable {
    private final int parentMenuId;
    private final int menuId;
    private final String title;
    private final boolean isChecked;

    public PDFAssistiveTouchMenuItemSwitchedEvent(int parentMenuId, int menuId, String title, boolean isChecked) {
        this.parentMenuId = parentMenuId;
        this.menuId = menuId;
        this.title = title;
        this.isChecked = isChecked;
    }

    public int getMenuId() {
        return menuId;
    }

    public int getParentMenuId() {
        return parentMenuId;
    }

    public String getTitle() {
        return title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these four values in exactly this order; the two int ids
        // cannot be told apart, so reordering one side only would exchange them without any error.
        dest.writeInt(this.parentMenuId);
        dest.writeInt(this.menuId);
        dest.writeString(this.title);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
    }

    protected PDFAssistiveTouchMenuItemSwitchedEvent(Parcel in) {
        this.parentMenuId = in.readInt();
        this.menuId = in.readInt();
        this.title = in.readString();
        // Any nonzero byte counts as checked, which matches the 1 or 0 written by writeToParcel.
        this.isChecked = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PDFAssistiveTouchMenuItemSwitchedEvent> CREATOR = new Parcelable.Creator<PDFAssistiveTouchMenuItemSwitchedEvent>() {
        @Override
        public PDFAssistiveTouchMenuItemSwitchedEvent createFromParcel(Parcel source) {
            return new PDFAssistiveTouchMenuItemSwitchedEvent(source);
        }

        @Override
        public PDFAssistiveTouchMenuItemSwitchedEvent[] newArray(int size) {
            return new PDFAssistiveTouchMenuItemSwitchedEvent[size];
        }
    };
}
