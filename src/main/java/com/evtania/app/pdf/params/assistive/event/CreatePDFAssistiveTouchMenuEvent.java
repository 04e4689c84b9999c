/*
 * Carries a Params and a PDFSettings together as one Parcelable so both cross a Parcel boundary in
 * a single object. The fields can be filled by the two-argument constructor, or by the setters
 * after the no-argument one. writeToParcel writes params and then settings. The Parcel constructor
 * reads them back in that same order, each with the class loader of its declared type.
 */
package com.evtania.app.pdf.params.assistive.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.support.Params;

public class CreatePDFAssistiveTouchMenuEvent implements Parcelable {
    private Params params;
    private PDFSettings settings;

    public CreatePDFAssistiveTouchMenuEvent() {
    }

    public Params getParams() {
        return params;
    }

    public PDFSettings getSettings() {
        return settings;
    }

    public void setParams(Params params) {
        this.params = params;
    }

    public void setSettings(PDFSettings settings) {
        this.settings = settings;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Params must be written before settings, because the Parcel constructor reads in this
        // order; changing only one side would give each field the other's data.
        dest.writeParcelable(this.params, flags);
        dest.writeParcelable(this.settings, flags);
    }

    public CreatePDFAssistiveTouchMenuEvent(Params params, PDFSettings settings) {
        this.params = params;
        this.settings = settings;
    }

    /**
     * A field that was null when written comes back as null, since writeParcelable and
     * readParcelable carry null.
     */
    protected CreatePDFAssistiveTouchMenuEvent(Parcel in) {
        this.params = in.readParcelable(Params.class.getClassLoader());
        this.settings = in.readParcelable(PDFSettings.class.getClassLoader());
    }

    public static final Parcelable.Creator<CreatePDFAssistiveTouchMenuEvent> CREATOR = new Parcelable.Creator<CreatePDFAssistiveTouchMenuEvent>() {
        @Override
        public CreatePDFAssistiveTouchMenuEvent createFromParcel(Parcel source) {
            return new CreatePDFAssistiveTouchMenuEvent(source);
        }

        @Override
        public CreatePDFAssistiveTouchMenuEvent[] newArray(int size) {
            return new CreatePDFAssistiveTouchMenuEvent[size];
        }
    };
}
