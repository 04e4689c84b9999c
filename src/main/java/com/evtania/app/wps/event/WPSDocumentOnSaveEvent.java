/*
 * Parcelable event for a finished save: the file path, an exported flag, a recovery-mode flag and
 * an optional Throwable. writeToParcel writes the path, then the throwable, then the two flags,
 * and the Parcel constructor must read them in exactly that order.
 */
package com.evtania.app.wps.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文档保存事件。
 */

public class WPSDocumentOnSaveEvent implements Parcelable{

    private final String filePath;
    private final boolean exported;
    private final boolean recoveryMode;
    private final Throwable throwable;

    public WPSDocumentOnSaveEvent(String filePath, boolean exported, boolean recoveryMode, Throwable throwable) {
        this.filePath = filePath;
        this.exported = exported;
        this.recoveryMode = recoveryMode;
        this.throwable = throwable;
    }

    public String getFilePath() {
        return filePath;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public boolean isExported() {
        return exported;
    }

    public boolean isRecoveryMode() {
        return recoveryMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.filePath);
        dest.writeSerializable(this.throwable);
        // Booleans are stored as the ints 1 or 0 and come after the throwable, which differs from
        // the field declaration order.
        dest.writeInt(exported ? 1 : 0);
        dest.writeInt(recoveryMode ? 1 : 0);
    }

    protected WPSDocumentOnSaveEvent(Parcel in) {
        this.filePath = in.readString();
        // Read second because the throwable was written second. Swapping this with the int reads
        // would misalign every later value.
        this.throwable = (Throwable) in.readSerializable();
        // Only exactly 1 reads as true; any other int, such as 2, reads as false.
        this.exported = in.readInt() == 1;
        this.recoveryMode = in.readInt() == 1;
    }

    public static final Creator<WPSDocumentOnSaveEvent> CREATOR = new Creator<WPSDocumentOnSaveEvent>() {
        @Override
        public WPSDocumentOnSaveEvent createFromParcel(Parcel source) {
            return new WPSDocumentOnSaveEvent(source);
        }

        @Override
        public WPSDocumentOnSaveEvent[] newArray(int size) {
            return new WPSDocumentOnSaveEvent[size];
        }
    };
}
