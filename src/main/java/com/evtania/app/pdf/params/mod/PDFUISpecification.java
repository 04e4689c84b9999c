/*
 * Gathers the UI options for a PDF view: the assistive touch button and navigation bar
 * specifications, five hide flags and an optional customized theme. Field initializers supply the
 * defaults, so basic() and the no-argument constructor start from the same state, which the
 * setters then change one field at a time. writeToParcel and the Parcel constructor share one
 * field order that differs from the declaration order. The two nested specifications come first,
 * and each boolean is stored as a byte.
 */
package com.evtania.app.pdf.params.mod;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * <pre>
 *  自定义用于 PDF 文档的 UI 风格。
 * </pre>
 */
public class PDFUISpecification implements Parcelable {
    /**
     * Defaults to defaultButton(): 48 by 48, the mosdk_dark_dot_24px icon, and visibility
     * View.GONE.
     */
    private AssistiveTouchButtonSpecification assistiveTouchButtonSpecification =
            AssistiveTouchButtonSpecification.defaultButton();
    private boolean hideBuiltInMenus;
    /**
     * This flag and the two navigation bar hide flags below default to true; hideBuiltInMenus and
     * hideFingerSwitcher default to false.
     */
    private boolean hideAssistiveTouchButtonOnReadOnlyDocument = true;
    private boolean hideFingerSwitcher = false;
    private boolean hideNavigationBarOnReadOnlyDocument = true;
    private boolean hideNavigationBarOnSignMode = true;
    private NavigationBarSpecification navigationBarSpecification = NavigationBarSpecification.plain();

    /**
     * Off by default; setCustomizedTheme does not change it, so a theme name can be set while this
     * flag stays false.
     */
    private boolean customizeThemeEnabled;
    /**
     * Null until setCustomizedTheme stores the vendor and the theme joined by a dot.
     */
    private String customizedTheme;

    /**
     * Same as new PDFUISpecification(); every option keeps its field default.
     */
    public static PDFUISpecification basic() {
        return new PDFUISpecification();
    }

    public PDFUISpecification() {
    }

    public AssistiveTouchButtonSpecification getAssistiveTouchButtonSpecification() {
        return assistiveTouchButtonSpecification;
    }

    public String getCustomizedTheme() {
        return customizedTheme;
    }

    public NavigationBarSpecification getNavigationBarSpecification() {
        return navigationBarSpecification;
    }

    public boolean isCustomizeThemeEnabled() {
        return customizeThemeEnabled;
    }

    public boolean isHideAssistiveTouchButtonOnReadOnlyDocument() {
        return hideAssistiveTouchButtonOnReadOnlyDocument;
    }

    public boolean isHideBuiltInMenus() {
        return hideBuiltInMenus;
    }

    public boolean isHideFingerSwitcher() {
        return hideFingerSwitcher;
    }

    public boolean isHideNavigationBarOnReadOnlyDocument() {
        return hideNavigationBarOnReadOnlyDocument;
    }

    public boolean isHideNavigationBarOnSignMode() {
        return hideNavigationBarOnSignMode;
    }

    /**
     * 设置快捷按钮的特征。
     *
     * @param touchButtonSpecification 加载按钮的特征。
     */
    public <T extends AssistiveTouchButtonSpecification> void setAssistiveTouchButtonSpecification(T touchButtonSpecification) {
        // Stores the given object itself, not a copy, so later setter calls on that object show up
        // here; null is accepted and goes into the Parcel as null.
        this.assistiveTouchButtonSpecification = touchButtonSpecification;
    }

    /**
     * 是否打开内置主题的自定义功能？
     *
     * @param customizeThemeEnabled 是否打开自定义主题功能？
     */
    public void setCustomizeThemeEnabled(boolean customizeThemeEnabled) {
        this.customizeThemeEnabled = customizeThemeEnabled;
    }

    /**
     * <p>设置内置主题的自定义样式。</p>
     *
     * @param vendor 自定义厂商。
     * @param theme  主题名称。
     */
    public void setCustomizedTheme(String vendor, String theme) {
        // Plain string concatenation: vendor "v" and theme "t" give "v.t", and a null argument
        // becomes the text null, as in "null.t".
        this.customizedTheme = vendor + "." + theme;
    }

    /**
     * 如果文档的权限是“只读”模式，自动隐藏“快捷按钮”
     *
     * @param hideAssistiveTouchButtonOnReadOnlyDocument 如果文档的权限是“只读”模式，自动隐藏“快捷按钮”
     */
    public void setHideAssistiveTouchButtonOnReadOnlyDocument(boolean hideAssistiveTouchButtonOnReadOnlyDocument) {
        this.hideAssistiveTouchButtonOnReadOnlyDocument = hideAssistiveTouchButtonOnReadOnlyDocument;
    }

    /**
     * 是否隐藏内置的菜单？
     *
     * @param hideBuiltInMenus 是否隐藏内置的菜单？
     */
    public void setHideBuiltInMenus(boolean hideBuiltInMenus) {
        this.hideBuiltInMenus = hideBuiltInMenus;
    }

    /**
     * 隐藏“签字区”中的手写模式切换的按钮。
     *
     * @param hideFingerSwitcher 是否隐藏手写模式切换录入风格
     */
    public void setHideFingerSwitcher(boolean hideFingerSwitcher) {
        this.hideFingerSwitcher = hideFingerSwitcher;
    }

    /**
     * 如果文档的权限是“只读”模式，自动隐藏“导航栏”
     *
     * @param hideNavigationBarOnReadOnlyDocument 如果是只读的文档，是否自动隐藏导航条的按钮。
     */
    public void setHideNavigationBarOnReadOnlyDocument(boolean hideNavigationBarOnReadOnlyDocument) {
        this.hideNavigationBarOnReadOnlyDocument = hideNavigationBarOnReadOnlyDocument;
    }

    /**
     * 当在“签字区”时，隐藏“导航栏”
     *
     * @param hideNavigationBarOnSignMode 当在“签字区”时，隐藏“导航栏”
     */
    public void setHideNavigationBarOnSignMode(boolean hideNavigationBarOnSignMode) {
        this.hideNavigationBarOnSignMode = hideNavigationBarOnSignMode;
    }

    /**
     * 设置导航条的按钮的方向，以及按钮和图标如何出现。
     *
     * @param navigationBarSpecification 导航条的自定义特征值。
     */
    public void setNavigationBarSpecification(NavigationBarSpecification navigationBarSpecification) {
        // Null is accepted; it is written to the Parcel as null and read back as null, not as
        // plain().
        this.navigationBarSpecification = navigationBarSpecification;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor must read in exactly this order; a new field has to be added at
        // the same position on both sides, or every later byte lands in the wrong field.
        dest.writeParcelable(this.assistiveTouchButtonSpecification, flags);
        dest.writeParcelable(this.navigationBarSpecification, flags);
        dest.writeByte(this.customizeThemeEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.customizedTheme);
        dest.writeByte(this.hideBuiltInMenus ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideNavigationBarOnSignMode ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideNavigationBarOnReadOnlyDocument ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideAssistiveTouchButtonOnReadOnlyDocument ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideFingerSwitcher ? (byte) 1 : (byte) 0);
    }

    protected PDFUISpecification(Parcel in) {
        // Field initializers run before this body, but every field is then overwritten, so a
        // specification written as null stays null instead of getting its default.
        this.assistiveTouchButtonSpecification = in.readParcelable(AssistiveTouchButtonSpecification.class.getClassLoader());
        this.navigationBarSpecification = in.readParcelable(NavigationBarSpecification.class.getClassLoader());
        this.customizeThemeEnabled = in.readByte() != 0;
        this.customizedTheme = in.readString();
        this.hideBuiltInMenus = in.readByte() != 0;
        this.hideNavigationBarOnSignMode = in.readByte() != 0;
        this.hideNavigationBarOnReadOnlyDocument = in.readByte() != 0;
        this.hideAssistiveTouchButtonOnReadOnlyDocument = in.readByte() != 0;
        this.hideFingerSwitcher = in.readByte() != 0;
    }

    public static final Parcelable.Creator<PDFUISpecification> CREATOR = new Parcelable.Creator<PDFUISpecification>() {
        @Override
        public PDFUISpecification createFromParcel(Parcel source) {
            return new PDFUISpecification(source);
        }

        @Override
        public PDFUISpecification[] newArray(int size) {
            return new PDFUISpecification[size];
        }
    };
}
