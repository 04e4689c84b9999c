/*
 * Immutable entry of the built-in options menu: either a selectable row with a title, an icon
 * resource and an action code, or a divider made by the no-argument constructor.
 */
package com.evtania.app.pdf.viewer.options;

public class BuildInOptionsItem {

    private final String title;
    private final int icon;
    private final int code;
    private final boolean divider;

    public BuildInOptionsItem(String title, int icon, int code) {
        this.title = title;
        this.icon = icon;
        this.code = code;
        divider = false;
    }

    public int getCode() {
        return code;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDivider() {
        return divider;
    }

    /**
     * 空构建构造，用于定制分割线
     */
    public BuildInOptionsItem() {
        // Dividers carry no title and use -1 for icon and code; bind never loads an icon for them.
        this.title = null;
        this.icon = -1;
        this.code = -1;
        this.divider = true;
    }
}
