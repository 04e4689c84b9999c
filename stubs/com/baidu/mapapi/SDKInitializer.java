package com.baidu.mapapi;

import android.content.Context;

/**
 * Stands in for the Baidu map SDK's start (its native engine and key check can't run here): the
 * privacy consent is kept and initialize does nothing else.
 */
public class SDKInitializer {
    private static boolean agreePrivacy;

    public static void setAgreePrivacy(Context ctx, boolean agree) {
        agreePrivacy = agree;
    }

    public static void initialize(Context ctx) {
        if (!agreePrivacy) {
            throw new IllegalStateException("privacy not agreed");
        }
    }
}
