/*
 * Holds one public boolean per WPS menu item, all false by default, and passes them between
 * processes as a Parcelable. The NamedMenuItem enum repeats the field names, and mapEntries and
 * update look the fields up by those names through reflection, so renaming a field or a constant
 * without the other breaks that link. writeToParcel and the Parcel constructor move one value per
 * field in a single fixed order, and both must keep it.
 */
package com.evtania.app.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;

/**
 * WPS 菜单栏中禁用的菜单项清单。
 */
public class WPSMenuBarViewDisabledList implements Parcelable {

    /**
     * Each constant's name must equal a public field's name exactly, because getField is what
     * links them. mapEntries visits the constants in declaration order.
     */
    public static enum NamedMenuItem {
        VT_REVIEW_EXITREVISEMODE, VT_REVIEW_MODIFY_USERNAME, VT_REVIEW_SHOW, VT_FILE_SHARE, VT_FILE_PRINT, VT_FILE_SAVEAS, VT_INSERT_PICTURE, VT_INSERT_TEXTBOX, VT_INSERT_HEADERFOOTER, VT_INSERT_PAGENUMBER, VT_INSERT_TABLE, VT_INSERT_SHAPE, VT_INSERT_EVERNOTE, VT_INSERT_HYPERLINK, VT_INSERT_DATETIME, VT_INSERT_BOOKMARK, VT_INSERT_PAGEBREAK, VT_INSERT_FIELD, VT_MENU_PEN, VT_PEN_PEN, VT_PEN_BYFINGER, VT_PEN_HIGHLIGHTER, VT_PEN_ERASER, VT_PEN_COLOR, VT_PEN_THICKNESS
    }

    /**
     * The fields are public because getField finds only public members; a private field would give
     * NoSuchFieldException.
     */
    public boolean VT_REVIEW_EXITREVISEMODE = false;
    public boolean VT_REVIEW_MODIFY_USERNAME = false;
    public boolean VT_REVIEW_SHOW = false;
    public boolean VT_FILE_SHARE = false;
    public boolean VT_FILE_PRINT = false;
    public boolean VT_FILE_SAVEAS = false;
    public boolean VT_INSERT_PICTURE = false;
    public boolean VT_INSERT_TEXTBOX = false;
    public boolean VT_INSERT_HEADERFOOTER = false;
    public boolean VT_INSERT_PAGENUMBER = false;
    public boolean VT_INSERT_TABLE = false;
    public boolean VT_INSERT_SHAPE = false;
    public boolean VT_INSERT_EVERNOTE = false;
    public boolean VT_INSERT_HYPERLINK = false;
    public boolean VT_INSERT_DATETIME = false;
    public boolean VT_INSERT_BOOKMARK = false;
    public boolean VT_INSERT_PAGEBREAK = false;
    public boolean VT_INSERT_FIELD = false;
    public boolean VT_MENU_PEN = false;
    public boolean VT_PEN_PEN = false;
    public boolean VT_PEN_BYFINGER = false;
    public boolean VT_PEN_HIGHLIGHTER = false;
    public boolean VT_PEN_ERASER = false;
    public boolean VT_PEN_COLOR = false;
    public boolean VT_PEN_THICKNESS = false;

    /**
     * Parcel readers need this to rebuild instances through the protected constructor, and it can
     * be passed as the creator to DocumentBytes.fromBytes.
     */
    public static final Creator<WPSMenuBarViewDisabledList> CREATOR =
            new Creator<WPSMenuBarViewDisabledList>() {
                @Override
                public WPSMenuBarViewDisabledList createFromParcel(Parcel source) {
                    return new WPSMenuBarViewDisabledList(source);
                }

                @Override
                public WPSMenuBarViewDisabledList[] newArray(int size) {
                    return new WPSMenuBarViewDisabledList[size];
                }
            };

    /**
     * Receives each menu item's name with its current value during mapEntries, together with the
     * list itself.
     */
    public static interface Itr {
        public void callback(WPSMenuBarViewDisabledList l, String key, boolean val);
    }

    /**
     * Leaves every item false.
     */
    public WPSMenuBarViewDisabledList() {
    }

    /**
     * Visits the items in NamedMenuItem order. A name with no matching public field is printed and
     * skipped, so the callback may run fewer times than the enum has constants.
     */
    public void mapEntries(Itr itr) {
        for (NamedMenuItem value : NamedMenuItem.values()) {
            final String fieldName = value.name();
            try {
                // 按菜单项名称反射读取同名字段
                Field field = this.getClass().getField(fieldName);
                itr.callback(this, fieldName, field.getBoolean(this));
            } catch (NoSuchFieldException e) {
                // The error is only printed, so a renamed field silently drops out of the
                // callbacks.
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the value into the field whose name equals menuItem's name. A missing field only
     * prints a stack trace and leaves the object unchanged.
     */
    public void update(final NamedMenuItem menuItem, final boolean enabled) {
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
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one byte per flag, 1 for true and 0 for false, in field order. The Parcel
        // constructor must read in exactly this order, or values shift to the wrong items.
        dest.writeByte(this.VT_REVIEW_EXITREVISEMODE ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_REVIEW_MODIFY_USERNAME ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_REVIEW_SHOW ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_FILE_SHARE ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_FILE_PRINT ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_FILE_SAVEAS ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_INSERT_PICTURE ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_INSERT_TEXTBOX ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_INSERT_HEADERFOOTER ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_INSERT_PAGENUMBER ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_INSERT_TABLE ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_INSERT_SHAPE ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_INSERT_EVERNOTE ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_INSERT_HYPERLINK ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_INSERT_DATETIME ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_INSERT_BOOKMARK ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_INSERT_PAGEBREAK ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_INSERT_FIELD ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_MENU_PEN ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_PEN_PEN ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_PEN_BYFINGER ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_PEN_HIGHLIGHTER ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_PEN_ERASER ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_PEN_COLOR ? (byte) 1 : (byte) 0);
        dest.writeByte(this.VT_PEN_THICKNESS ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the 25 values back in writeToParcel's order; any nonzero byte counts as true.
     */
    protected WPSMenuBarViewDisabledList(Parcel in) {
        this.VT_REVIEW_EXITREVISEMODE = in.readByte() != 0;
        this.VT_REVIEW_MODIFY_USERNAME = in.readByte() != 0;
        this.VT_REVIEW_SHOW = in.readByte() != 0;
        this.VT_FILE_SHARE = in.readByte() != 0;
        this.VT_FILE_PRINT = in.readByte() != 0;
        this.VT_FILE_SAVEAS = in.readByte() != 0;
        this.VT_INSERT_PICTURE = in.readByte() != 0;
        this.VT_INSERT_TEXTBOX = in.readByte() != 0;
        this.VT_INSERT_HEADERFOOTER = in.readByte() != 0;
        this.VT_INSERT_PAGENUMBER = in.readByte() != 0;
        this.VT_INSERT_TABLE = in.readByte() != 0;
        this.VT_INSERT_SHAPE = in.readByte() != 0;
        this.VT_INSERT_EVERNOTE = in.readByte() != 0;
        this.VT_INSERT_HYPERLINK = in.readByte() != 0;
        this.VT_INSERT_DATETIME = in.readByte() != 0;
        this.VT_INSERT_BOOKMARK = in.readByte() != 0;
        this.VT_INSERT_PAGEBREAK = in.readByte() != 0;
        this.VT_INSERT_FIELD = in.readByte() != 0;
        this.VT_MENU_PEN = in.readByte() != 0;
        this.VT_PEN_PEN = in.readByte() != 0;
        this.VT_PEN_BYFINGER = in.readByte() != 0;
        this.VT_PEN_HIGHLIGHTER = in.readByte() != 0;
        this.VT_PEN_ERASER = in.readByte() != 0;
        this.VT_PEN_COLOR = in.readByte() != 0;
        this.VT_PEN_THICKNESS = in.readByte() != 0;
    }
}
