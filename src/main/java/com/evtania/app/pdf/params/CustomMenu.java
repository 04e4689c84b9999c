/*
 * Parcelable pair of an integer code and a title for a host-defined menu item. The parcel
 * constructor reads the code and then the title, the same order writeToParcel writes them.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 宿主自定义的菜单项
 */
public class CustomMenu implements Parcelable {

    private final int code;
    private final String title;

    public CustomMenu(int code, String title) {
        this.code = code;
        this.title = title;
    }

    /**
     * Reads must mirror writeToParcel. Swapping the order would read the title bytes as the code
     * and misalign the string.
     */
    protected CustomMenu(Parcel in) {
        code = in.readInt();
        title = in.readString();
    }

    public int getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(title);
    }

    /**
     * Lets Parcel rebuild instances and arrays of this type when a CustomMenu is read back on the
     * receiving side.
     */
    public static final Creator<CustomMenu> CREATOR = new Creator<CustomMenu>() {
        @Override
        public CustomMenu createFromParcel(Parcel source) {
            return new CustomMenu(source);
        }

        @Override
        public CustomMenu[] newArray(int size) {
            return new CustomMenu[size];
        }
    };
}
