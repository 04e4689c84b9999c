/*
 * Holds one public boolean per disallowed editor action and carries them across processes as a
 * Parcel. NamedMenuItem names match the field names one to one, so mapEntries and update reach
 * fields by reflection using the enum name. The Parcel code instead lists all nineteen fields by
 * hand in one fixed order. Adding an action means adding the enum constant, the public field, and
 * a byte at the same position in both writeToParcel and the Parcel constructor.
 */
package com.evtania.app.wps.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.lang.reflect.Field;

/**
 * 文档禁用功能清单。
 */
public class WPSDisallowedActionList implements Parcelable {

    /**
     * Each constant's name() must equal a public boolean field below. A constant without such a
     * field is skipped after a printed stack trace.
     */
    public static enum NamedMenuItem {
        AT_SAVE, AT_SAVEAS, AT_COPY, AT_CUT, AT_PASTE,
        AT_EDIT_TEXT, AT_EDIT_PICTURE, AT_EDIT_SHAPE, AT_EDIT_CHART,
        AT_SHARE, AT_PRINT, AT_SPELLCHECK, AT_MULTIDOCCHANGE, AT_QUICK_CLOSE_REVISEMODE,
        AT_EDIT_REVISION, AT_CHANGE_COMMENT_USER,
        AT_SHARE_PLAY, AT_GRID_BACKBOARD, AT_EXPORT_AS_PDF
    }

    /**
     * Every flag starts false, so a fresh list has all actions marked false until fields are set.
     */
    public boolean AT_SAVE = false;
    public boolean AT_SAVEAS = false;
    /**
     * 复制，一般不隐藏，禁用，不能复制文字到剪贴板。
     */
    public boolean AT_COPY = false;
    public boolean AT_CUT = false;
    public boolean AT_PASTE = false;
    public boolean AT_EDIT_TEXT = false;
    public boolean AT_EDIT_PICTURE = false;
    public boolean AT_EDIT_SHAPE = false;
    public boolean AT_EDIT_CHART = false;
    public boolean AT_SHARE = false;
    public boolean AT_PRINT = false;
    public boolean AT_SPELLCHECK = false;
    public boolean AT_MULTIDOCCHANGE = false;
    @Deprecated
    public boolean AT_QUICK_CLOSE_REVISEMODE = false;
    public boolean AT_EDIT_REVISION = false;
    public boolean AT_CHANGE_COMMENT_USER = false;
    public boolean AT_SHARE_PLAY = false;
    public boolean AT_GRID_BACKBOARD = false;
    public boolean AT_EXPORT_AS_PDF = false;

    public static final Creator<WPSDisallowedActionList> CREATOR =
            new Creator<WPSDisallowedActionList>() {
                @Override
                public WPSDisallowedActionList createFromParcel(Parcel source) {
                    return new WPSDisallowedActionList(source);
                }

                @Override
                public WPSDisallowedActionList[] newArray(int size) {
                    return new WPSDisallowedActionList[size];
                }
            };

    /**
     * Visitor called once per menu item with the list, the field name and that field's current
     * value.
     */
    public static interface Itr {
        public void callback(WPSDisallowedActionList l, String key, boolean val);
    }

    /**
     * The empty constructor keeps every flag at its false default.
     */
    public WPSDisallowedActionList() {
    }

    /**
     * Walks the enum in declaration order, so the callback sees flags in that order. getField
     * finds only public fields, and a failure is printed before the loop moves on to the next
     * item.
     */
    public void mapEntries(Itr itr) {
        NamedMenuItem[] values = NamedMenuItem.values();
        for (NamedMenuItem value : values) {
            final String fieldName = value.name();
            try {
                // 按菜单项名称反射读取同名字段
                Field field = this.getClass().getField(fieldName);
                // getBoolean reads the live value, so changes made through update are visible
                // here.
                itr.callback(this, fieldName, field.getBoolean(this));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the field named by the enum constant to exactly the passed boolean. For example,
     * update(AT_COPY, true) makes AT_COPY true. Reflection failures are printed and leave the
     * field unchanged.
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
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly nineteen bytes, one per flag in field order. The Parcel constructor reads
        // them back in the same order, so inserting a field here alone shifts every later flag.
        dest.writeByte(this.AT_SAVE ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AT_SAVEAS ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AT_COPY ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AT_CUT ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AT_PASTE ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AT_EDIT_TEXT ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AT_EDIT_PICTURE ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AT_EDIT_SHAPE ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AT_EDIT_CHART ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AT_SHARE ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AT_PRINT ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AT_SPELLCHECK ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AT_MULTIDOCCHANGE ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AT_QUICK_CLOSE_REVISEMODE ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AT_EDIT_REVISION ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AT_CHANGE_COMMENT_USER ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AT_SHARE_PLAY ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AT_GRID_BACKBOARD ? (byte) 1 : (byte) 0);
        dest.writeByte(this.AT_EXPORT_AS_PDF ? (byte) 1 : (byte) 0);
    }

    protected WPSDisallowedActionList(Parcel in) {
        // Any nonzero byte reads as true; only 0 gives false.
        this.AT_SAVE = in.readByte() != 0;
        this.AT_SAVEAS = in.readByte() != 0;
        this.AT_COPY = in.readByte() != 0;
        this.AT_CUT = in.readByte() != 0;
        this.AT_PASTE = in.readByte() != 0;
        this.AT_EDIT_TEXT = in.readByte() != 0;
        this.AT_EDIT_PICTURE = in.readByte() != 0;
        this.AT_EDIT_SHAPE = in.readByte() != 0;
        this.AT_EDIT_CHART = in.readByte() != 0;
        this.AT_SHARE = in.readByte() != 0;
        this.AT_PRINT = in.readByte() != 0;
        this.AT_SPELLCHECK = in.readByte() != 0;
        this.AT_MULTIDOCCHANGE = in.readByte() != 0;
        this.AT_QUICK_CLOSE_REVISEMODE = in.readByte() != 0;
        this.AT_EDIT_REVISION = in.readByte() != 0;
        this.AT_CHANGE_COMMENT_USER = in.readByte() != 0;
        this.AT_SHARE_PLAY = in.readByte() != 0;
        this.AT_GRID_BACKBOARD = in.readByte() != 0;
        this.AT_EXPORT_AS_PDF = in.readByte() != 0;
    }
}
