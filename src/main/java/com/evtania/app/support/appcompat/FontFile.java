/*
 * Pairs a font name with a local File and carries both through a Parcel; both fields are final, so
 * a FontFile cannot change after construction.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class FontFile implements Parcelable {
    private final String fontName;
    private final File fontFile;

    public FontFile(final String fontName, final File localFile) {
        this.fontName = fontName;
        this.fontFile = localFile;
    }

    public File getFontFile() {
        return fontFile;
    }

    public String getFontName() {
        return fontName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fontName);
        // File is not Parcelable, so it is written as a Serializable; the Parcel constructor casts
        // it back and must read it after the name, matching the order used here.
        dest.writeSerializable(this.fontFile);
    }

    protected FontFile(Parcel in) {
        this.fontName = in.readString();
        this.fontFile = (File) in.readSerializable();
    }

    public static final Parcelable.Creator<FontFile> CREATOR = new Parcelable.Creator<FontFile>() {
        @Override
        public FontFile createFromParcel(Parcel source) {
            return new FontFile(source);
        }

        @Override
        public FontFile[] newArray(int size) {
            return new FontFile[size];
        }
    };
}
