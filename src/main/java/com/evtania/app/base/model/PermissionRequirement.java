/*
 * Tracks two duplicate-free lists of permission names, required and pending. permissionGranted
 * reports true exactly when pending is empty, whatever required holds. getInstance gives a lazily
 * created shared instance, while the public constructor makes independent ones. The object can
 * travel in a Parcel, which writes and reads pending before required.
 */
package com.evtania.app.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequirement implements Parcelable {

    private List<String> required;
    private List<String> pending;
    private static PermissionRequirement mInstance;

    public PermissionRequirement() {
        pending = new ArrayList<>();
        required = new ArrayList<>();
    }

    /**
     * Creates the shared instance on the first call and returns that same one afterwards.
     */
    public static PermissionRequirement getInstance() {
        if (null == mInstance) {
            mInstance = new PermissionRequirement();
        }
        return mInstance;
    }

    public void addToPending(String permission) {
        if (!pending.contains(permission)) {
            pending.add(permission);
        }
    }

    public void clearPending() {
        pending.clear();
    }

    /**
     * Returns the live list, so a caller's edits change this object's state directly.
     */
    public List<String> getPending() {
        return pending;
    }

    public List<String> getRequired() {
        return required;
    }

    public boolean permissionGranted() {
        return pending.isEmpty();
    }

    public void requestPermission(String permission) {
        if (!required.contains(permission)) {
            required.add(permission);
        }
    }

    /**
     * Stores the list as given; a null list makes later calls such as permissionGranted throw
     * NullPointerException.
     */
    public void setPending(List<String> pending) {
        this.pending = pending;
    }

    public void setRequired(List<String> required) {
        this.required = required;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.pending);
        dest.writeStringList(this.required);
    }

    /**
     * Reads in the same order that writeToParcel writes, pending then required; swapping either
     * side would exchange the two lists.
     */
    protected PermissionRequirement(Parcel in) {
        this.pending = in.createStringArrayList();
        this.required = in.createStringArrayList();
    }

    public static final Parcelable.Creator<PermissionRequirement> CREATOR = new Parcelable.Creator<PermissionRequirement>() {
        @Override
        public PermissionRequirement createFromParcel(Parcel source) {
            return new PermissionRequirement(source);
        }

        @Override
        public PermissionRequirement[] newArray(int size) {
            return new PermissionRequirement[size];
        }
    };
}
