/*
 * Thin wrapper over android.util.Log that always uses the SDK tag and switches each log category
 * with a public static flag. Error, info and warning output is always logged, while debug,
 * verbose, internal, networking and WPS license output appear only when their flag is set; the
 * long-named methods simply delegate to the short ones.
 */
package com.evtania.app.support;

import android.util.Log;

public final class RhLogger {

    /**
     * TAG in DocumentsLibrary is a compile-time constant, so reading it here does not initialize
     * DocumentsLibrary or run its native-loading static block.
     */
    private static String TAG = DocumentsLibrary.TAG;

    public static boolean printInternalMessage;

    public static boolean debug;

    public static boolean debugNetworking;

    public static boolean debugWPSLicenseInfo;

    public static void d(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static void debug(String message) {
        d(message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }


    public static void error(String message) {
        e(message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void info(String message) {
        i(message);
    }

    /**
     * Logs at info level, not debug, but only while printInternalMessage is set.
     */
    public static void intd(String message) {
        if (printInternalMessage) {
            Log.i(TAG, message);
        }
    }

    public static void netlog(String message) {
        if (debugNetworking) {
            Log.d(TAG, message);
        }
    }

    public static void printWPSLicenseInfo(String message) {
        if (debugWPSLicenseInfo) {
            Log.v(TAG, message);
        }
    }

    public static void v(String message) {
        if (debug) {
            Log.v(TAG, message);
        }
    }

    public static void w(String message) {
        Log.w(TAG, message);
    }

    public static void warn(String message) {
        w(message);
    }

    public static void e(String msg, Throwable e) {
        Log.e(TAG, msg, e);
    }

    public static void error(String msg, Throwable e) {
        e(msg, e);
    }

    public static void e(Throwable e) {
        // Logs the throwable with an empty message.
        Log.e(TAG, "", e);
    }

    public static void error(Throwable e) {
        e(e);
    }

}
