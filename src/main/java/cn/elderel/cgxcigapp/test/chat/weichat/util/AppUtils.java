/*
 * Static helpers about the running app. They report whether its process is the foreground one and
 * whether it may draw over other apps, and return its label from the package manager.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppUtils {
    /** Whether the app's process is the one in front. */
    public static boolean isAppForeground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list both count as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            // Only the process named exactly like the package is checked, and the first such entry
            // decides.
            if (p.processName.equals(ctx.getPackageName())) {
                return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /** Whether the app may draw over other apps (the floating call window). */
    public static boolean checkAlertWindowsPermission(Context ctx) {
        // Settings.canDrawOverlays is available from API 23.
        return Settings.canDrawOverlays(ctx);
    }

    public static String getAppName(Context ctx) {
        ApplicationInfo info = ctx.getApplicationInfo();
        return String.valueOf(ctx.getPackageManager().getApplicationLabel(info));
    }

    public static String getAppName() {
        // Uses the context held by MyApplication, for callers that have no Context.
        return getAppName(cn.elderel.cgxcigapp.test.application.MyApplication.getContext());
    }
}
