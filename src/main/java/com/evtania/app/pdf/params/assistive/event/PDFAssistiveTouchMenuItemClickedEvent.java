/*
 * Immutable record of a menu item click, holding the parent menu id, the item id and the item
 * title. It is sent through a Parcel as two ints followed by a string.
 */
package com.evtania.app.pdf.params.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

public class PDFAssistiveTouchMenuItemClickedEvent implements Parcelable {
    private final int parentMenuId;
    private final int menuId;
    private final String title;

    public PDFAssistiveTouchMenuItemClickedEvent(int parentMenuId, int menuId, String title) {
        this.parentMenuId = parentMenuId;
        this.menuId = menuId;
        this.title = title;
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is parentMenuId, menuId, then title, and the Parcel constructor reads the
        // same sequence; both ids are ints, so swapping them on one side would compile and
        // silently exchange the two values.
        dest.writeInt(this.parentMenuId);
        dest.writeInt(this.menuId);
        dest.writeString(this.title);
    }

    protected PDFAssistiveTouchMenuItemClickedEvent(Parcel in) {
        this.parentMenuId = in.readInt();
        this.menuId = in.readInt();
        // A null title survives the round trip, since writeString and readString carry null.
        this.title = in.readString();
    }

    public static final Parcelable.Creator<PDFAssistiveTouchMenuItemClickedEvent> CREATOR = new Parcelable.Creator<PDFAssistiveTouchMenuItemClickedEvent>() {
        @Override
        public PDFAssistiveTouchMenuItemClickedEvent createFromParcel(Parcel source) {
            return new PDFAssistiveTouchMenuItemClickedEvent(source);
        }

        @Override
        public PDFAssistiveTouchMenuItemClickedEvent[] newArray(int size) {
            return new PDFAssistiveTouchMenuItemClickedEvent[size];
        }
    };
}
