/*
 * Turns a file into a content Uri through a pluggable provider read under a lock, and returns null
 * while no provider is registered.
 */
package com.evtania.app.utils;

import android.net.Uri;

import java.io.File;

public abstract class ContentUriUtils {

    private static final Object lock = new Object();
    private static FileProviderUtil fileProviderUtil;

    public interface FileProviderUtil {
        Uri getContentUriFromFile(File file);
    }

    public static Uri getContentUri(File file) {
        synchronized (lock) {
            if (fileProviderUtil != null) {
                return fileProviderUtil.getContentUriFromFile(file);
            }
        }
        return null;
    }

}
