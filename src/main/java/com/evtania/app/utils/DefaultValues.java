/*
 * Supplies a fresh random identifier for each page object.
 */
package com.evtania.app.utils;

import java.util.UUID;

/**
 * 默认值
 */
public class DefaultValues {

    /**
     * 页面对象的新标识
     */
    public static String newWidgetId() {
        // Gives a new random 36-character UUID string on each call.
        return UUID.randomUUID().toString();
    }
}
