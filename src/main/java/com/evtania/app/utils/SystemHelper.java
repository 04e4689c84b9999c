/*
 * Queries and acts on the Android system through a Context. It checks for an installed package or
 * a running service by class name, kills the background processes of one package, vibrates, and
 * reads the app's label.
 */
package com.evtania.app.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Vibrator;

import java.util.List;

public final class SystemHelper {

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (null == packageName || "".equals(packageName)) {
            return false;
        }
        try {
            // GET_UNINSTALLED_PACKAGES also matches apps uninstalled with their data kept;
            // NameNotFoundException means the package is absent.
            context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 服务是否运行
     *
     * @param mContext        上下文
     * @param serviceFullName 完整类名
     * @return true - 服务已经运行，false - 未运行
     */
    public static boolean isServiceRunning(Context mContext, String serviceFullName) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningServices = null;
        if (manager != null) {
            try {
                // At most 100 services are listed. Any exception leaves the list null, and the
                // method returns false. On recent Android versions, only the caller's own services
                // are returned.
                runningServices = manager.getRunningServices(100);
            } catch (Exception e) {
                // ignored
            }
        }
        if (runningServices == null || runningServices.size() == 0) {
            return false;
        }
        for (int i = 0; i < runningServices.size(); i++) {
            ComponentName serviceName = runningServices.get(i).service;
            // Only the fully qualified class name is compared, not the owning package.
            if (serviceName != null && serviceName.getClassName().equals(serviceFullName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 在Manifest设置权限{@code <uses-permission android:name="android.permission.KILL_BACKGROUND_PROCESSES" />}
     * 才有这个功能
     */
    public static void killPackageProcesses(Context context, String packageName) {
        @SuppressLint("WrongConstant") List<ApplicationInfo> packages =
                context.getPackageManager().getInstalledApplications(0);
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String host = context.getApplicationContext().getPackageName();
        for (ApplicationInfo info : packages) {
            // FLAG_SYSTEM is the bit value 1, so this skips system apps. The app's own package is
            // skipped next, even if it is the target.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                continue;
            }
            if (info.packageName.equals(host)) {
                continue;
            }
            // Only the package equal to packageName is killed; an unknown name kills nothing.
            if (!info.packageName.equals(packageName)) {
                continue;
            }
            if (mActivityManager != null) {
                mActivityManager.killBackgroundProcesses(info.packageName);
            }
        }
    }

    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // One vibration of the given duration; nothing happens when the service is
            // unavailable.
            vibrator.vibrate(milliseconds);
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        PackageManager packageManager = context.getPackageManager();
        // loadLabel falls back to the package name when no label is set.
        CharSequence applicationLabel = applicationInfo.loadLabel(packageManager);
        return applicationLabel.toString();
    }

}
