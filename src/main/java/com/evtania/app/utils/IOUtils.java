package com.evtania.app.utils;

import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * File and stream helpers of the SDK. Working files live in the "roaming" directory under the
 * application's files directory.
 */
public class IOUtils {

    /**
     * The SDK's working directory (created on first use).
     */
    public static File getRoamingDirectory() {
        File dir = new File(ContextUtils.getApplicationContext().getFilesDir(), "roaming");
        if (!dir.isDirectory()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The MIME type for the file name's extension, or null when the extension is unknown.
     */
    public static String getMimeType(String path) {
        int dot = path.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    /**
     * The whole file, or null when it can't be read.
     */
    public static byte[] readFully(File file) {
        try {
            return readFully(new FileInputStream(file), -1, true);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads up to length bytes (all of them when length is negative).
     */
    public static byte[] readFully(InputStream in, int length, boolean close) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int left = length < 0 ? Integer.MAX_VALUE : length;
            int n;
            while (left > 0 && (n = in.read(buffer, 0, Math.min(buffer.length, left))) != -1) {
                out.write(buffer, 0, n);
                left -= n;
            }
            return out.toByteArray();
        } finally {
            if (close) {
                in.close();
            }
        }
    }

    public static byte[] toByteArray(InputStream in) throws IOException {
        return readFully(in, -1, true);
    }

    /**
     * Copies in to a temporary file beside target and then renames it over target, so target is
     * either the old or the whole new content.
     */
    public static void copyFileStreamAtomicWithBuffer(InputStream in, File target, byte[] buffer) throws IOException {
        File temp = new File(target.getAbsolutePath() + ".tmp");
        try (OutputStream out = new FileOutputStream(temp)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        if (!temp.renameTo(target)) {
            //noinspection ResultOfMethodCallIgnored
            temp.delete();
            throw new IOException("Can't replace " + target);
        }
    }

    /**
     * Writes the bytes to a new file in the roaming directory; null when that fails.
     */
    public static File copyToTemp(byte[] data) {
        File file = new File(getRoamingDirectory(), CodeStrings.randomString(24) + ".tmp");
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file;
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean delete(String path) {
        return path != null && new File(path).delete();
    }

    public static void copy(InputStream in, OutputStream out, boolean closeOut) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
        } finally {
            in.close();
            if (closeOut) {
                out.close();
            }
        }
    }
}
