/*
 * Parcelable holder for one floating-button menu that serves as both AssistiveTouchMenu and its
 * creator. getMenu and getPDFAssistiveTouchMenu return the same instance, so entries the host adds
 * through one are visible through the other and are carried in writeToParcel.
 */
package com.evtania.app.pdf.params.assistive;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.pdf.params.PDFAssistiveTouchMenu;
import com.evtania.app.pdf.params.PDFViewContext;

/**
 * 可在事件中传递的悬浮按钮菜单
 */
public class PersistableAssistiveTouchMenu implements AssistiveTouchMenu, AssistiveTouchMenuCreator, Parcelable {

    /**
     * Never null: both constructors create an empty menu when none is available.
     */
    private final PDFAssistiveTouchMenu menu;

    /**
     * @param context 菜单所属的阅读器
     */
    public PersistableAssistiveTouchMenu(PDFViewContext context) {
        this.menu = new PDFAssistiveTouchMenu();
    }

    protected PersistableAssistiveTouchMenu(Parcel in) {
        PDFAssistiveTouchMenu read = in.readParcelable(PDFAssistiveTouchMenu.class.getClassLoader());
        // A null menu in the Parcel becomes an empty menu.
        this.menu = read != null ? read : new PDFAssistiveTouchMenu();
    }

    @Override
    public PDFAssistiveTouchMenu getMenu() {
        return menu;
    }

    public AssistiveTouchMenuCreator getMenuCreator() {
        // Returns itself, since this object also implements AssistiveTouchMenuCreator.
        return this;
    }

    @Override
    public PDFAssistiveTouchMenu getPDFAssistiveTouchMenu() {
        return menu;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(menu, flags);
    }

    public static final Creator<PersistableAssistiveTouchMenu> CREATOR = new Creator<PersistableAssistiveTouchMenu>() {
        @Override
        public PersistableAssistiveTouchMenu createFromParcel(Parcel source) {
            return new PersistableAssistiveTouchMenu(source);
        }

        @Override
        public PersistableAssistiveTouchMenu[] newArray(int size) {
            return new PersistableAssistiveTouchMenu[size];
        }
    };
}
