/*
 * Holds a user name and password as an immutable pair that can be passed as a Parcel; the Parcel
 * constructor reads the two strings in the same order that writeToParcel writes them.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A user name and password, as typed into the sign-server login dialog.
 */
public class Credentials implements Parcelable {

    private final String username;

    private final String password;

    public Credentials(String username, String password) {
        this.username = username;
        this.password = password;
    }

    /**
     * Reads the username and then the password, matching writeToParcel; changing either order
     * breaks the round trip.
     */
    protected Credentials(Parcel in) {
        this(in.readString(), in.readString());
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * A user name and a password were given.
     */
    public boolean isValid() {
        // A blank user name fails but an empty password passes: ("  ", "x") gives false, while
        // ("bob", "") gives true.
        return username != null && !username.trim().isEmpty() && password != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(username);
        dest.writeString(password);
    }

    public static final Creator<Credentials> CREATOR = new Creator<Credentials>() {
        @Override
        public Credentials createFromParcel(Parcel source) {
            return new Credentials(source);
        }

        @Override
        public Credentials[] newArray(int size) {
            return new Credentials[size];
        }
    };
}
