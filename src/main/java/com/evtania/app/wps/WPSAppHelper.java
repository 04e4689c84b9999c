/*
 * Static checks on the external office app through PackageManager: whether its package is
 * installed, enabled or older than a minimum version code, and whether its service is running,
 * plus a call that kills its processes. The overloads without an edition use PROFESSIONAL. Two
 * private switches map an edition to a package name and to a service class name. The enabled,
 * installed and out-of-date checks return false for a null context instead of throwing.
 */
package com.evtania.app.wps;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

import com.evtania.app.utils.SystemHelper;

import java.util.List;

public final class WPSAppHelper {

    /**
     * Minimum version codes: isWPSAppOutDate compares a PERSONAL install against the first and a
     * PROFESSIONAL install against the second.
     */
    public static final int latestVersionCodeCN = 235;
    public static final int latestVersionCodePRO = 390;

    /**
     * Gives the service class name that isWPSServiceRunning looks for in each edition.
     */
    private static String getWPSServiceName(WPSAppEdition edition) {
        switch (edition) {
            case PROFESSIONAL:
                return "cn.norvavio.moffice.service.impl.MOfficeService";
            case PERSONAL:
                return "cn.norvavio.moffice.service.OfficeService";
            default:
                break;
        }
        return null;
    }

    public static String getWpsAppPackageName(WPSAppEdition edition) {
        switch (edition) {
            case PROFESSIONAL:
                return "com.kingsoft.moffice_pro";
            case PERSONAL:
                return "cn.norvavio.moffice_eng";
            default:
                break;
        }
        return null;
    }

    public static boolean isWPSAppEnabled(final Context context) {
        if (context != null) {
            return isWPSAppEnabled(context.getPackageManager(), WPSAppEdition.PROFESSIONAL);
        }
        return false;
    }

    public static boolean isWPSAppInstalled(final Context context) {
        return isWPSAppInstalled(context, WPSAppEdition.PROFESSIONAL);
    }

    public static boolean isWPSAppOutDate(final Context context) {
        return isWPSAppOutDate(context,WPSAppEdition.PROFESSIONAL);
    }

    public static boolean isWPSServiceRunning(final Context context) {
        return isWPSServiceRunning(context,WPSAppEdition.PROFESSIONAL);
    }

    public static void killProcess(final Context context) {
        // Always targets the PROFESSIONAL package, whichever edition is installed.
        SystemHelper.killPackageProcesses(context, "com.kingsoft.moffice_pro");
    }

    public static boolean isWPSAppInstalled(final Context context,  WPSAppEdition edition ) {
        return (context != null) && (isWPSAppInstalled(context.getPackageManager(),edition));
    }

    /**
     * A missing package counts as out of date and returns true; only a null context returns false.
     * Example: a PROFESSIONAL install with versionCode 389 gives true, while 390 gives false.
     */
    public static boolean isWPSAppOutDate(final Context context, WPSAppEdition edition ) {
        if (context == null) {
            return false;
        }
        final PackageManager packageManager = context.getPackageManager();
        try {
            final String packageName = getWpsAppPackageName(edition);
            if (packageName != null) {
                final PackageInfo pi = packageManager.getPackageInfo(packageName, 0);
                final int latestVersionCode =
                        edition == WPSAppEdition.PERSONAL? latestVersionCodeCN : latestVersionCodePRO;
                return pi.versionCode < latestVersionCode;
            }
        } catch (final NameNotFoundException ignore) {
        }
        return true;
    }

    public static boolean isWPSServiceRunning(final Context context, WPSAppEdition edition) {
        final String serviceName = getWPSServiceName(edition);
        if (serviceName != null)
            return SystemHelper.isServiceRunning(context, serviceName);
        return false;
    }

    public static boolean isWPSAppEnabled(PackageManager packageManager) {
        if (packageManager != null)
            return isWPSAppEnabled(packageManager, WPSAppEdition.PROFESSIONAL);
        return false;
    }

    public static boolean isWPSAppInstalled(final PackageManager packageManager,
                                            WPSAppEdition edition) {
        try {
            final String packageName = getWpsAppPackageName(edition);
            if (packageName != null) {
                // Only the package's existence matters: the returned PackageInfo is ignored, and
                // NameNotFoundException means the app is not installed.
                packageManager.getPackageInfo(packageName,
                        PackageManager.GET_ACTIVITIES);
            }
            return true;
        } catch (final NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isWPSAppEnabled(
            final PackageManager packageManager,
            final WPSAppEdition edition) {
        // Scans every installed application for the edition's package and returns that package's
        // enabled flag, or false if it is not in the list.
        List<ApplicationInfo> infos = (packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
        String packageName = getWpsAppPackageName(edition);
        for (ApplicationInfo ai : infos) {
            if (ai.packageName.equals(packageName)) {
                return ai.enabled;
            }
        }
        return false;
    }


}
