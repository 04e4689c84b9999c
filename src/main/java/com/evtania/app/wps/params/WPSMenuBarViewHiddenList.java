/*
 * Holds one on/off flag per WPS menu-bar item, all false when built with the no-argument
 * constructor, and carries them between components as a Parcelable. The Names enum repeats the
 * public field names, so mapEntries and update reach a field through reflection by its constant's
 * name instead of a switch. writeToParcel and the Parcel constructor move the nine flags as single
 * bytes in one fixed order, and CREATOR uses that constructor to rebuild an instance.
 */
package com.evtania.app.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;

/**
 * WPS 菜单栏中隐藏的菜单项清单。
 */
public class WPSMenuBarViewHiddenList implements Parcelable {

    /**
     * Each constant's name must equal a public boolean field's name; for a constant without one,
     * getField throws NoSuchFieldException, which is printed and skipped.
     */
    public static enum Names {
        VT_REVIEW_SPELLCHECK, VT_REVIEW_MODIFY_USERNAME, VT_FILE_SHARE, VT_PEN_BYFINGER, VT_PEN_PEN, VT_PEN_HIGHLIGHTER, VT_PEN_ERASER, VT_PEN_COLOR, VT_PEN_THICKNESS
    }

    public boolean VT_REVIEW_SPELLCHECK = false;
    public boolean VT_REVIEW_MODIFY_USERNAME = false;
    public boolean VT_FILE_SHARE = false;
    public boolean VT_PEN_BYFINGER = false;
    public boolean VT_PEN_PEN = false;
    public boolean VT_PEN_HIGHLIGHTER = false;
    public boolean VT_PEN_ERASER = false;
    public boolean VT_PEN_COLOR = false;
    public boolean VT_PEN_THICKNESS = false;

    public static final Creator<WPSMenuBarViewHiddenList> CREATOR =
            new Creator<WPSMenuBarViewHiddenList>() {
                @Override
                public WPSMenuBarViewHiddenList createFromParcel(Parcel source) {
                    return new WPSMenuBarViewHiddenList(source);
                }

                @Override
                public WPSMenuBarViewHiddenList[] newArray(int size) {
                    return new WPSMenuBarViewHiddenList[size];
                }
            };

    public static interface Itr {
        public void callback(WPSMenuBarViewHiddenList l, String key, boolean val);
    }

    public WPSMenuBarViewHiddenList() {
    }

    /**
     * Calls itr once per Names constant, in declaration order, with this instance, the constant's
     * name and the field's current value; a constant whose field cannot be read is logged and gets
     * no callback.
     */
    public void mapEntries(Itr itr) {
        for (Names value : Names.values()) {
            final String fieldName = value.name();
            try {
                // 按菜单项名称反射读取同名字段
                Field field = this.getClass().getField(fieldName);
                itr.callback(this, fieldName, field.getBoolean(this));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * getField finds only public fields, so the flags must stay public for this lookup to succeed.
     */
    public void update(final Names menuItem, final boolean enabled) {
        try {
            Field field = this.getClass().getField(menuItem.name());
            field.setBoolean(this, enabled);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor; a new flag
        // needs an entry in Names, in this method and in that constructor.
        dest.writeByte(this.VT_REVIEW_SPELLCHECK ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_REVIEW_MODIFY_USERNAME ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_FILE_SHARE ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_PEN_BYFINGER ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_PEN_PEN ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_PEN_HIGHLIGHTER ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_PEN_ERASER ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_PEN_COLOR ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_PEN_THICKNESS ? (byte) 1 : (byte) 0);
    }

    protected WPSMenuBarViewHiddenList(Parcel in) {
        // Any nonzero byte reads as true, so the 1 and 0 written above come back as true and
        // false.
        this.VT_REVIEW_SPELLCHECK = in.readByte() != 0;
        this.VT_REVIEW_MODIFY_USERNAME = in.readByte() != 0;
        this.VT_FILE_SHARE = in.readByte() != 0;
        this.VT_PEN_BYFINGER = in.readByte() != 0;
        this.VT_PEN_PEN = in.readByte() != 0;
        this.VT_PEN_HIGHLIGHTER = in.readByte() != 0;
        this.VT_PEN_ERASER = in.readByte() != 0;
        this.VT_PEN_COLOR = in.readByte() != 0;
        this.VT_PEN_THICKNESS = in.readByte() != 0;
    }
}
