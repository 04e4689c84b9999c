/*
 * Wraps one PersistableAssistiveTouchMenu so it can be sent through a Parcel. The menu is fixed at
 * construction, either passed in directly or read back from a Parcel, and is handed out typed as
 * AssistiveTouchMenu.
 */
package com.evtania.app.pdf.params.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.params.assistive.AssistiveTouchMenu;
import com.evtania.app.pdf.params.assistive.PersistableAssistiveTouchMenu;

public class PDFAssistiveTouchMenuCreated implements Parcelable {
    private final PersistableAssistiveTouchMenu mAssistiveTouchMenu;

    public PDFAssistiveTouchMenuCreated(PersistableAssistiveTouchMenu assistiveTouchMenu) {
        this.mAssistiveTouchMenu = assistiveTouchMenu;
    }

    /**
     * Returns the stored menu typed as AssistiveTouchMenu; callers need a cast to reach members
     * declared only on PersistableAssistiveTouchMenu.
     */
    public AssistiveTouchMenu getAssistiveTouchMenu() {
        return mAssistiveTouchMenu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.mAssistiveTouchMenu, flags);
    }

    protected PDFAssistiveTouchMenuCreated(Parcel in) {
        // A null menu written by writeToParcel is read back as null; the final field is assigned
        // here once.
        this.mAssistiveTouchMenu = in.readParcelable(PersistableAssistiveTouchMenu.class.getClassLoader());
    }

    public static final Parcelable.Creator<PDFAssistiveTouchMenuCreated> CREATOR = new Parcelable.Creator<PDFAssistiveTouchMenuCreated>() {
        @Override
        public PDFAssistiveTouchMenuCreated createFromParcel(Parcel source) {
            return new PDFAssistiveTouchMenuCreated(source);
        }

        @Override
        public PDFAssistiveTouchMenuCreated[] newArray(int size) {
            return new PDFAssistiveTouchMenuCreated[size];
        }
    };
}
