/*
 * Reads one named ZIP entry fully into memory and closes both the entry stream and the archive on
 * every path. A failure to open or read surfaces as the unchecked ZipException, while a missing
 * entry yields null.
 */
package com.evtania.app.zip;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import com.evtania.app.logger.LogTagRegistry;
import com.evtania.app.zip.commons.IoUtils;

public final class ZipFileUtils {
    static {
        // Registers the class name with LogTagRegistry once, on class load.
        LogTagRegistry.register(ZipFileUtils.class.getName());
    }

    private ZipFileUtils() {
    }

    public static byte[] readEntryBytes(File file, String entryName) {
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            return readEntry(zipFile, entryName);
        } catch (IOException ioe) {
            throw ZipErrors.toZipException(ioe);
        } finally {
            // Runs after the result or exception is produced, and does nothing if the ZipFile
            // constructor failed and left zipFile null.
            closeQuietly(zipFile);
        }
    }

    private static byte[] readEntry(ZipFile zipFile, String entryName) throws IOException {
        ZipEntry entry = zipFile.getEntry(entryName);
        if (entry == null) {
            return null;
        }
        InputStream is = zipFile.getInputStream(entry);
        try {
            return IoUtils.readAllBytes(is);
        } finally {
            IoUtils.closeQuietly(is);
        }
    }

    public static void closeQuietly(ZipFile zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException ignored) {
            }
        }
    }
}
