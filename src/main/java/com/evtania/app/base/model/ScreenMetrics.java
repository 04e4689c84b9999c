/*
 * Holds two enums, screen type and density bucket. The classify methods only set a local variable
 * to a ScreenType, and setDensity has an empty body, so no object state changes.
 */
package com.evtania.app.base.model;

public class ScreenMetrics {

    public enum ScreenType {
        SMALL, NORMAL, LARGE, XLARGE
    }

    public enum ScreenSize {
        LDPI, MDPI, HDPI, XHDPI, XXHDPI, XXXHDPI, TVDPI, UNKNOWN
    }

    public void classifySmall(ScreenSize ss) {
        ScreenType sc = ScreenType.SMALL;
    }

    public void classifyNormal(ScreenSize ss) {
        ScreenType sc = ScreenType.NORMAL;
    }

    public void classifyLarge(ScreenSize ss) {
        ScreenType sc = ScreenType.LARGE;
    }

    public void classifyXLarge(ScreenSize ss) {
        ScreenType sc = ScreenType.XLARGE;
    }

    public void setDensity(float dsty) {
    }

}
