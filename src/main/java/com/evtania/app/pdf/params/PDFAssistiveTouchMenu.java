/*
 * Parcelable menu model for the floating button: a title plus top-level Menu entries, each of
 * which can hold its own child entries, forming a tree. Builders return the new child from
 * addMenu/addItem, while setters return the same Menu for chaining. Both classes write their
 * fields to a Parcel in a fixed order that the Parcel constructors read back in the same order;
 * the children travel recursively through writeTypedList and readTypedList.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 悬浮按钮的菜单：标题与菜单项，菜单项可有子项
 */
public class PDFAssistiveTouchMenu implements Parcelable {

    /**
     * 一个菜单项
     */
    public static class Menu implements Parcelable {
        private final int id;
        private String title;
        private int icon;
        private String description;
        private boolean checkable;
        private boolean checked;
        private String checkMark;
        private boolean disabled;
        /**
         * Child entries are final and only grow through addItem; nothing here removes them.
         */
        private final List<Menu> items = new ArrayList<>();

        public Menu(int id, String title) {
            this.id = id;
            this.title = title;
        }

        /**
         * Must read the fields in exactly the order writeToParcel writes them. Any new field needs
         * to be added at the same position in both.
         */
        protected Menu(Parcel in) {
            id = in.readInt();
            title = in.readString();
            icon = in.readInt();
            description = in.readString();
            checkable = in.readByte() != 0;
            checked = in.readByte() != 0;
            checkMark = in.readString();
            disabled = in.readByte() != 0;
            // Reads the children recursively with this class's own CREATOR, which mirrors
            // writeTypedList in writeToParcel.
            in.readTypedList(items, CREATOR);
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public Menu setTitle(String title) {
            this.title = title;
            return this;
        }

        public int getIcon() {
            return icon;
        }

        public Menu setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public String getDescription() {
            return description;
        }

        public Menu setDescription(String description) {
            this.description = description;
            return this;
        }

        public boolean isCheckable() {
            return checkable;
        }

        public Menu setCheckable(boolean checkable) {
            this.checkable = checkable;
            return this;
        }

        public boolean isChecked() {
            return checked;
        }

        public Menu setChecked(boolean checked) {
            this.checked = checked;
            return this;
        }

        public String getCheckMark() {
            return checkMark;
        }

        public Menu setCheckMark(String checkMark) {
            this.checkMark = checkMark;
            return this;
        }

        public boolean isDisabled() {
            return disabled;
        }

        public Menu setDisabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        /**
         * Returns a fresh array, so callers cannot add or remove children through it, though the
         * Menu objects themselves are shared.
         */
        public Menu[] getItems() {
            return items.toArray(new Menu[0]);
        }

        /**
         * Returns the new child rather than this, so chained setters after addItem configure the
         * child, not the parent.
         */
        public Menu addItem(int id, String title) {
            Menu item = new Menu(id, title);
            items.add(item);
            return item;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(title);
            dest.writeInt(icon);
            dest.writeString(description);
            // Booleans travel as a single byte, 1 or 0, matching the != 0 checks in the Parcel
            // constructor.
            dest.writeByte((byte) (checkable ? 1 : 0));
            dest.writeByte((byte) (checked ? 1 : 0));
            dest.writeString(checkMark);
            dest.writeByte((byte) (disabled ? 1 : 0));
            dest.writeTypedList(items);
        }

        public static final Creator<Menu> CREATOR = new Creator<Menu>() {
            @Override
            public Menu createFromParcel(Parcel source) {
                return new Menu(source);
            }

            @Override
            public Menu[] newArray(int size) {
                return new Menu[size];
            }
        };
    }

    private String title;
    private final List<Menu> menus = new ArrayList<>();

    public PDFAssistiveTouchMenu() {
    }

    /**
     * Reads the title, then the top-level menus, mirroring writeToParcel below.
     */
    protected PDFAssistiveTouchMenu(Parcel in) {
        title = in.readString();
        in.readTypedList(menus, Menu.CREATOR);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int size() {
        return menus.size();
    }

    /**
     * Despite its name, this looks up by position and does no search; an index outside 0..size()-1
     * throws from List.get.
     */
    public Menu indexOf(int index) {
        return menus.get(index);
    }

    /**
     * Like Menu.addItem, returns the created entry so the caller can set its icon, check state or
     * children.
     */
    public Menu addMenu(int id, String title) {
        Menu menu = new Menu(id, title);
        menus.add(menu);
        return menu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeTypedList(menus);
    }

    public static final Creator<PDFAssistiveTouchMenu> CREATOR = new Creator<PDFAssistiveTouchMenu>() {
        @Override
        public PDFAssistiveTouchMenu createFromParcel(Parcel source) {
            return new PDFAssistiveTouchMenu(source);
        }

        @Override
        public PDFAssistiveTouchMenu[] newArray(int size) {
            return new PDFAssistiveTouchMenu[size];
        }
    };
}
