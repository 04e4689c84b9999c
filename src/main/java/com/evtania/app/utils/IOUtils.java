package com.evtania.app.utils;

import android.content.Context;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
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

    public static boolean delete(File file) {
        return file != null && file.delete();
    }

    /**
     * The extension of the file name without its dot, or defaultValue when it has none.
     */
    public static String getExtension(String fileName, String defaultValue) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        if (dot < 0 || dot == fileName.length() - 1 || fileName.indexOf('/', dot) >= 0) {
            return defaultValue;
        }
        return fileName.substring(dot + 1);
    }

    public static void copy(byte[] data, File target) throws IOException {
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(data);
        }
    }

    /**
     * The directory of temporary working files, emptied by clearCaches.
     */
    private static File getCacheDirectory() {
        File dir = new File(getRoamingDirectory(), "caches");
        if (!dir.isDirectory()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * A new empty file with a random name and the given suffix in the cache directory; null when
     * it can't be made.
     */
    public static File safeCreateTempFile(String suffix) {
        return safeCreateTempFile(CodeStrings.randomString(24), suffix);
    }

    public static File safeCreateTempFile(String name, String suffix) {
        File file = new File(getCacheDirectory(), name + suffix);
        try {
            if (file.exists() && !file.delete()) {
                return null;
            }
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }

    public static void clearCaches() {
        File[] files = getCacheDirectory().listFiles();
        if (files != null) {
            for (File f : files) {
                //noinspection ResultOfMethodCallIgnored
                f.delete();
            }
        }
    }

    /**
     * The directory of downloaded fonts.
     */
    public static File getFontsDirectory(Context context) throws IOException {
        File dir = new File(context.getFilesDir(), "fonts");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Can't create " + dir);
        }
        return dir;
    }

    /**
     * A file beside source with source's base name and the given suffix ("a.ofd", ".pdf" gives
     * "a.pdf"). An existing file is kept unless overwrite is set; null when it can't be made.
     */
    public static File createFileFor(File source, String suffix, boolean overwrite) {
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        File file = new File(source.getParentFile(), (dot > 0 ? name.substring(0, dot) : name) + suffix);
        try {
            if (file.exists()) {
                if (!overwrite) {
                    return file;
                }
                if (!file.delete()) {
                    return null;
                }
            }
            return file.createNewFile() ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
    /**
     * The cache directory for the working files of source (created on first use); null when it
     * can't be made.
     */
    public static File createCacheDirectory(File source) {
        File dir = new File(getCacheDirectory(), MD5Utils.encodeToString(source.getAbsolutePath()));
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }

    public static String getFileName(File file) {
        return file.getName();
    }

    public static void batchDeleteFiles(List<File> files) {
        for (File f : files) {
            delete(f);
        }
    }
}
