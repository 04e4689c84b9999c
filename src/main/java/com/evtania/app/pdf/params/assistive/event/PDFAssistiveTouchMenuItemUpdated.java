/*
 * Wraps one PDFAssistiveTouchMenu.Menu so it can be sent through a Parcel as a single nested
 * Parcelable. The menu is set only in the two constructors, since there is no setter.
 */
package com.evtania.app.pdf.params.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.params.PDFAssistiveTouchMenu;

public class PDFAssistiveTouchMenuItemUpdated implements Parcelable {
    private PDFAssistiveTouchMenu.Menu menu;

    public PDFAssistiveTouchMenuItemUpdated(PDFAssistiveTouchMenu.Menu menu) {
        this.menu = menu;
    }

    public PDFAssistiveTouchMenu.Menu getMenu() {
        return menu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole menu is handed to its own writeToParcel, so the byte layout here is defined by
        // that class.
        dest.writeParcelable(this.menu, flags);
    }

    protected PDFAssistiveTouchMenuItemUpdated(Parcel in) {
        // Reads with the class loader of PDFAssistiveTouchMenu.Menu; a null menu written by
        // writeToParcel comes back as null.
        this.menu = in.readParcelable(PDFAssistiveTouchMenu.Menu.class.getClassLoader());
    }

    public static final Parcelable.Creator<PDFAssistiveTouchMenuItemUpdated> CREATOR = new Parcelable.Creator<PDFAssistiveTouchMenuItemUpdated>() {
        @Override
        public PDFAssistiveTouchMenuItemUpdated createFromParcel(Parcel source) {
            return new PDFAssistiveTouchMenuItemUpdated(source);
        }

        @Override
        public PDFAssistiveTouchMenuItemUpdated[] newArray(int size) {
            return new PDFAssistiveTouchMenuItemUpdated[size];
        }
    };
}
