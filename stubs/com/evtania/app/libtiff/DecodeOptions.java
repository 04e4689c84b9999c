// Stands in for the options of the native libtiff decoder the image viewer loads (a TIFF library
// built for Android, which does not load on this machine's JVM).
package com.evtania.app.libtiff;

/**
 * Stands in for the options of the native libtiff decoder the image viewer loads (a TIFF library
 * built for Android, which does not load on this machine's JVM). Which page (directory) to read,
 * whether to read its size only, the sample size; and what the decode found.
 */
public class DecodeOptions {

    public int inDirectoryNumber;

    public boolean inJustDecodeBounds;

    public int inSampleSize = 1;

    public int outWidth;

    public int outHeight;

    public int outCurDirectoryNumber;

    public int outDirectoryCount;
}
