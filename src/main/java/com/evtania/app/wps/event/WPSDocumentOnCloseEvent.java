/*
 * Parcelable event carrying only the path of a closed document. writeToParcel and the Parcel
 * constructor exchange that single string, and CREATOR rebuilds instances from a Parcel.
 */
package com.evtania.app.wps.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文档关闭事件。
 */
public class WPSDocumentOnCloseEvent implements Parcelable{
    private String filePath;

    public WPSDocumentOnCloseEvent(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null path is written as a null string and read back as null, so an event without a
        // path survives the round trip.
        dest.writeString(this.filePath);
    }

    protected WPSDocumentOnCloseEvent(Parcel in) {
        this.filePath = in.readString();
    }

    public static final Creator<WPSDocumentOnCloseEvent> CREATOR = new Creator<WPSDocumentOnCloseEvent>() {
        @Override
        public WPSDocumentOnCloseEvent createFromParcel(Parcel source) {
            return new WPSDocumentOnCloseEvent(source);
        }

        @Override
        public WPSDocumentOnCloseEvent[] newArray(int size) {
            return new WPSDocumentOnCloseEvent[size];
        }
    };
}
