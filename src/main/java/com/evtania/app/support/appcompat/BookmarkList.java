/*
 * Wraps a mutable list of strings so it can travel through an Android Parcel: writeToParcel writes
 * it with writeStringList, and the Parcel constructor, which CREATOR calls, rebuilds it as a new
 * ArrayList.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BookmarkList implements Parcelable {
    private List<String> list = new ArrayList<>();

    public BookmarkList() {
    }

    public List<String> getList() {
        return list;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show here; a null list is
     * written to the Parcel as null and read back as null.
     */
    public void setList(List<String> list) {
        this.list = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.list);
    }

    protected BookmarkList(Parcel in) {
        this.list = in.createStringArrayList();
    }

    public static final Parcelable.Creator<BookmarkList> CREATOR = new Parcelable.Creator<BookmarkList>() {
        @Override
        public BookmarkList createFromParcel(Parcel source) {
            return new BookmarkList(source);
        }

        @Override
        public BookmarkList[] newArray(int size) {
            return new BookmarkList[size];
        }
    };
}
