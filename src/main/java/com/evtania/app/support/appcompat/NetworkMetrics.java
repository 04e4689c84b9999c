/*
 * Carries one snapshot of a transfer's byte counts and status through Parcels and into log text.
 * The values are fixed at construction and only the status has a getter, so the counts are read
 * through toString or after unparcelling.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Bytes sent and received so far by one transfer, with the network layer's status text.
 */
public class NetworkMetrics implements Parcelable {

    private final float requestSent;
    private final float requestTotal;
    private final float responseReceived;
    private final float responseTotal;
    private final String status;

    public NetworkMetrics(float requestSent, float requestTotal, float responseReceived, float responseTotal, String status) {
        this.requestSent = requestSent;
        this.requestTotal = requestTotal;
        this.responseReceived = responseReceived;
        this.responseTotal = responseTotal;
        this.status = status;
    }

    /**
     * The field order here must match writeToParcel: four floats, then the status string.
     */
    protected NetworkMetrics(Parcel in) {
        this(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat(), in.readString());
    }

    public String getStatus() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(requestSent);
        dest.writeFloat(requestTotal);
        dest.writeFloat(responseReceived);
        dest.writeFloat(responseTotal);
        dest.writeString(status);
    }

    @Override
    public String toString() {
        // Each float is cast to long, which drops the fraction, and the status is appended only
        // when it is non-null; for example 512.7, 1024, 0, 2048 with status "ok" prints "sent
        // 512/1024, received 0/2048, ok".
        return "sent " + (long) requestSent + "/" + (long) requestTotal + ", received " + (long) responseReceived
                + "/" + (long) responseTotal + (status != null ? ", " + status : "");
    }

    public static final Creator<NetworkMetrics> CREATOR = new Creator<NetworkMetrics>() {
        @Override
        public NetworkMetrics createFromParcel(Parcel source) {
            return new NetworkMetrics(source);
        }

        @Override
        public NetworkMetrics[] newArray(int size) {
            return new NetworkMetrics[size];
        }
    };
}
