/*
 * Reads pixel width and height from the system Resources display metrics, so calling them needs no
 * Context.
 */
package com.evtania.app.utils;

import android.content.res.Resources;

/**
 * The screen's size in pixels.
 */
public class ScreenSizeUtils {

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }
}
