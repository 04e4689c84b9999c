/*
 * Carries one progress report of a transfer as an immutable Parcelable: its counts, an optional
 * NetworkMetrics and a done flag. It also formats the counts as text for display.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The progress of a transfer ("文档下载", "文档上传", ...) as it goes to the listeners.
 */
public class ProgressiveData implements Parcelable {

    private final String type;
    private final long proceed;
    private final long total;
    private final NetworkMetrics metrics;
    private final boolean done;

    public ProgressiveData(String type, long proceed, long total, NetworkMetrics metrics, boolean done) {
        this.type = type;
        this.proceed = proceed;
        this.total = total;
        this.metrics = metrics;
        this.done = done;
    }

    /**
     * Reads the fields in writeToParcel's order; done travels as an int, so any value other than 1
     * reads back as false.
     */
    protected ProgressiveData(Parcel in) {
        type = in.readString();
        proceed = in.readLong();
        total = in.readLong();
        // Uses the NetworkMetrics class loader so the nested Parcelable can be rebuilt; a null
        // metrics written by writeToParcel reads back as null.
        metrics = in.readParcelable(NetworkMetrics.class.getClassLoader());
        done = in.readInt() == 1;
    }

    public String getType() {
        return type;
    }

    public long getProceed() {
        return proceed;
    }

    public long getTotal() {
        return total;
    }

    public NetworkMetrics getMetrics() {
        return metrics;
    }

    public boolean isDone() {
        return done;
    }

    /**
     * For example "512/1024 (50%)"; the share is left out while the total is unknown.
     */
    public String describeProgress() {
        // Integer arithmetic truncates, so 1 of 3 shows "1/3 (33%)". The share is not clamped, so
        // 1500 of 1000 shows 150%, and a total of 0 or less prints only the counts.
        return proceed + "/" + total + (total > 0 ? " (" + (proceed * 100 / total) + "%)" : "");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeLong(proceed);
        dest.writeLong(total);
        dest.writeParcelable(metrics, flags);
        dest.writeInt(done ? 1 : 0);
    }

    public static final Creator<ProgressiveData> CREATOR = new Creator<ProgressiveData>() {
        @Override
        public ProgressiveData createFromParcel(Parcel source) {
            return new ProgressiveData(source);
        }

        @Override
        public ProgressiveData[] newArray(int size) {
            return new ProgressiveData[size];
        }
    };
}
