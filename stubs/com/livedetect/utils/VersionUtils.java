// Stands in for the action liveness SDK's com.livedetect.utils.VersionUtils.
package com.livedetect.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Stands in for the liveness SDK's version strings: the app's version name, and this stand-in's. */
public class VersionUtils {
    public static String getApplicationVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name != null ? name : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getFaceDetectSDKVersion() {
        return "活体检测(替身)";
    }
}
