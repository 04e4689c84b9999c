/*
 * Parcelable viewer menu options object that has no fields. Its Parcel write and read both do
 * nothing, so they stay in step. Adding a field means writing it in writeToParcel and reading it
 * back in the Parcel constructor in the same order.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 阅读器菜单选项
 */
public class PDFMenuOptions implements Parcelable {

    public PDFMenuOptions() {
    }

    protected PDFMenuOptions(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<PDFMenuOptions> CREATOR = new Creator<PDFMenuOptions>() {
        @Override
        public PDFMenuOptions createFromParcel(Parcel source) {
            return new PDFMenuOptions(source);
        }

        @Override
        public PDFMenuOptions[] newArray(int size) {
            return new PDFMenuOptions[size];
        }
    };
}
