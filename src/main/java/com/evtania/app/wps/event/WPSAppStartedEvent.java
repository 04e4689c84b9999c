/*
 * Parcelable event holding the Params of a started app, so it can travel in a Bundle or across
 * processes. The Parcel constructor reads back exactly the one value that writeToParcel writes.
 */
package com.evtania.app.wps.event;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.Params;

/**
 * WPS应用启动事件。
 */

public class WPSAppStartedEvent implements Parcelable{
    private Params params;

    public WPSAppStartedEvent(Params params) {
        this.params = params;
    }

    public Params getParams() {
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.params, flags);
    }

    protected WPSAppStartedEvent(Parcel in) {
        // Params' own class loader is passed because the nested Parcelable must be resolved by a
        // loader that knows the Params class.
        this.params = in.readParcelable(Params.class.getClassLoader());
    }

    public static final Creator<WPSAppStartedEvent> CREATOR = new Creator<WPSAppStartedEvent>() {
        @Override
        public WPSAppStartedEvent createFromParcel(Parcel source) {
            return new WPSAppStartedEvent(source);
        }

        @Override
        public WPSAppStartedEvent[] newArray(int size) {
            return new WPSAppStartedEvent[size];
        }
    };
}
