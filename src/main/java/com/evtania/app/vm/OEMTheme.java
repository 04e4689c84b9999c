package com.evtania.app.vm;

/**
 * An OEM vendor's colour theme, as kept in table rhmo_oem_theme: the vendor (OEM) name and the
 * theme name, which together name the theme's resources ("mosdk_<oem>_<theme>_...").
 */
public class OEMTheme {

    private final String vendor;

    private final String theme;

    public OEMTheme(String vendor, String theme) {
        this.vendor = vendor;
        this.theme = theme;
    }

    public String getVendor() {
        return vendor;
    }

    public String getTheme() {
        return theme;
    }

    public String getOemName() {
        return vendor;
    }

    public String getThemeName() {
        return theme;
    }
}
