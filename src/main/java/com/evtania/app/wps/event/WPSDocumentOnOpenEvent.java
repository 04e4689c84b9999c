/*
 * Parcelable event describing an opened document: its path, its file type and an optional
 * Throwable. Values are written as a string, an int and a serialized object, and the Parcel
 * constructor reads them back in that same order.
 */
package com.evtania.app.wps.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.Params;

/**
 * 文档打开事件。
 */

public class WPSDocumentOnOpenEvent implements Parcelable{
    private final String filePath;
    private final Params.RawFileType fileType;
    private final Throwable throwable;

    public WPSDocumentOnOpenEvent(String filePath, Params.RawFileType fileType, Throwable throwable) {
        this.filePath = filePath;
        this.fileType = fileType;
        this.throwable = throwable;
    }

    public String getFilePath() {
        return filePath;
    }

    public Params.RawFileType getFileType() {
        return fileType;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filePath);
        // The type is stored by ordinal, with -1 standing for null, so reordering
        // Params.RawFileType constants changes which type a parcel decodes to.
        dest.writeInt(this.fileType == null ? -1 : this.fileType.ordinal());
        // The Throwable goes through Java serialization together with what it references, and a
        // null value reads back as null.
        dest.writeSerializable(this.throwable);
    }

    protected WPSDocumentOnOpenEvent(Parcel in) {
        this.filePath = in.readString();
        int tmpFileType = in.readInt();
        // Reverses the ordinal encoding: for example, a written 2 becomes values()[2], and -1
        // becomes null.
        this.fileType = tmpFileType == -1 ? null : Params.RawFileType.values()[tmpFileType];
        this.throwable = (Throwable) in.readSerializable();
    }

    public static final Creator<WPSDocumentOnOpenEvent> CREATOR = new Creator<WPSDocumentOnOpenEvent>() {
        @Override
        public WPSDocumentOnOpenEvent createFromParcel(Parcel source) {
            return new WPSDocumentOnOpenEvent(source);
        }

        @Override
        public WPSDocumentOnOpenEvent[] newArray(int size) {
            return new WPSDocumentOnOpenEvent[size];
        }
    };
}
