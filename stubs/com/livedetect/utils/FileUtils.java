// Stands in for the action liveness SDK's resource lookup (com.livedetect.utils.FileUtils).
package com.livedetect.utils;

import android.content.Context;

/** Stands in for the liveness SDK's resource lookup: resources of the app, found by type and name. */
public class FileUtils {
    private static String packageName;

    public static void init(Context context) {
        packageName = context.getPackageName();
    }

    public static int getResIdByTypeAndName(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, packageName != null ? packageName : context.getPackageName());
    }
}
