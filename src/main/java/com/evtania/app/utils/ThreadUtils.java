/*
 * Fails fast with IllegalStateException when the calling thread's Looper is not the main Looper.
 */
package com.evtania.app.utils;

import android.os.Looper;

public class ThreadUtils {

    public static void assertOnUiThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the UI thread");
        }
    }
}
