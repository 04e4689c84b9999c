/*
 * Holds the process-wide application context, which native code stores and reaches through a
 * pointer handle, plus app-level shared preferences, compat resources, manifest meta-data and
 * process facts. initApplicationContext must run first with an Application; it replaces any
 * different earlier context, then rebuilds the cached preferences and compat resources. Context
 * lookups go back through the native handle, while process name and isolation are read by
 * reflection on hidden platform APIs.
 */
package com.evtania.app.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.evtania.app.utils.res.AppCompatResource;
import com.evtania.app.utils.res.AppCompatResourceImpl;

public class ContextUtils {
    /**
     * Cached after the first successful reflective lookup, so later calls skip reflection.
     */
    private static String sProcessName;

    public static void destroy() {
        NativeContext.destroyContext();
    }

    private static SharedPreferences fetchAppSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
    }

    public static AppCompatResource getAppCompatResource() {
        return AppResources.compatResource;
    }

    /**
     * Reads a string from the application's manifest meta-data; any failure, including a missing
     * meta-data bundle, yields null.
     */
    public static String getAppMetaData(String metaDataKey) {
        String metaData;
        try {
            Context context = getApplicationContext();
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaDataBundle = applicationInfo.metaData;
            metaData = metaDataBundle.getString(metaDataKey);
        } catch (Throwable ignore) {
            metaData = null;
        }
        return metaData;
    }

    public static SharedPreferences getAppSharedPreferences() {
        return AppResources.preferences;
    }

    /**
     * Unwraps every ContextWrapper layer so the assets come from the innermost base context.
     */
    public static AssetManager getApplicationAssets() {
        Context context = getApplicationContext();
        while (context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context.getAssets();
    }

    public static Context getApplicationContext() {
        return NativeContext.getApplicationContext();
    }

    public static long getApplicationContextPtr() {
        return NativeContext.getContextPtr();
    }

    /**
     * Calls hidden ActivityThread methods by reflection; any reflective failure is rethrown as
     * RuntimeException.
     */
    public static String getProcessName() {
        if (sProcessName != null) {
            return sProcessName;
        }
        try {
            @SuppressLint("PrivateApi")
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Object at = activityThread.getMethod("currentActivityThread").invoke(null);

            sProcessName = (String) activityThread.getMethod("getProcessName").invoke(at);
            return sProcessName;
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    /**
     * Accepts only an Application. A different context that is already registered is destroyed
     * natively before the new one is stored, and the cached preferences and compat resources are
     * then rebuilt from it.
     */
    public static void initApplicationContext(Context context) {
        if (context == null) {
            throw new RuntimeException("Global context cannot be set to null.");
        } else if (!(context instanceof Application)) {
            throw new RuntimeException("Global context can only be set to application context.");
        } else {
            Context appContext = getApplicationContext();
            if (appContext != null && appContext != context) {
                NativeContext.destroyContext();
            }

            NativeContext.initContext(context);
            AppResources.preferences = fetchAppSharedPreferences();
            AppResources.compatResource = AppCompatResourceImpl.of(context);
        }
    }

    /**
     * Calls Process.isIsolated by reflection and throws RuntimeException if it cannot be invoked.
     */
    public static boolean isIsolatedProcess() {
        try {
            return
                    (Boolean)android.os.Process.class.getMethod("isIsolated").invoke(null);
        } catch (Exception e) { throw new RuntimeException(e); }

    }

    /**
     * Lazy holder: its preferences initializer reads the application context when the class first
     * loads, which initApplicationContext triggers only after initContext has run.
     */
    private static class AppResources {
        private static AppCompatResource compatResource;
        private static SharedPreferences preferences = ContextUtils.fetchAppSharedPreferences();
    }

    private static class NativeContext {
        /**
         * Handle returned by native initialisation and passed back to every other native call; it
         * stays 0 until initContext runs.
         */
        private static long mContextPtr;

        private static native void destroyContextInternal(long application);

        private static native Context getApplicationContextInternal(long application);

        private static native long initContextInternal(Context context);

        private static void destroyContext() {
            destroyContextInternal(mContextPtr);
        }

        private static Context getApplicationContext() {
            return getApplicationContextInternal(mContextPtr);
        }

        public static long getContextPtr() {
            return mContextPtr;
        }

        private static void initContext(Context context) {
            mContextPtr = initContextInternal(context);
        }
    }
}
