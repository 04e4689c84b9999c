package com.evtania.app.utils;

import android.content.Context;
import android.graphics.RectF;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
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
    private static File cacheDirectory() {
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
        File file = new File(cacheDirectory(), name + suffix);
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
        File[] files = cacheDirectory().listFiles();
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
        File dir = new File(cacheDirectory(), MD5Utils.encodeToString(source.getAbsolutePath()));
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

    private static File subDirectory(File parent, String name) {
        File dir = new File(parent, name);
        if (!dir.isDirectory()) {
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Cache directory of the SDK (downloaded and temporary documents).
     */
    public static File getCacheDirectory() throws IOException {
        File dir = cacheDirectory();
        if (!dir.isDirectory()) {
            throw new IOException("Can't create " + dir);
        }
        return dir;
    }

    /**
     * Where marshalled objects are kept between processes.
     */
    public static File getMarshallDirectory() {
        return subDirectory(getRoamingDirectory(), "marshall");
    }

    /**
     * Certificate revocation lists.
     */
    public static File getCrlFolder() {
        return subDirectory(getRoamingDirectory(), "crl");
    }

    /**
     * Assets copied out of the APK (fonts, ...).
     */
    public static File getAssetsDirectory() {
        return subDirectory(getRoamingDirectory(), "assets");
    }

    /**
     * The name without its extension: "a/b/report.pdf" gives "report".
     */
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Reads a block written by {@link #writeBytes}: an int length (-1 for null), then the bytes.
     */
    public static byte[] readBytes(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0) {
            return null;
        }
        byte[] data = new byte[length];
        in.readFully(data);
        return data;
    }

    public static void writeBytes(DataOutputStream out, byte[] data) throws IOException {
        if (data == null) {
            out.writeInt(-1);
        } else {
            out.writeInt(data.length);
            out.write(data);
        }
    }

    /**
     * Writes the text with {@link DataOutputStream#writeUTF}; null is written as "".
     */
    public static void writeUTF(DataOutputStream out, String text) throws IOException {
        out.writeUTF(text == null ? "" : text);
    }

    public static RectF readRectF(DataInputStream in) throws IOException {
        return new RectF(in.readFloat(), in.readFloat(), in.readFloat(), in.readFloat());
    }

    public static void writeRectF(DataOutputStream out, RectF rect) throws IOException {
        RectF r = rect == null ? new RectF() : rect;
        out.writeFloat(r.left);
        out.writeFloat(r.top);
        out.writeFloat(r.right);
        out.writeFloat(r.bottom);
    }

    /**
     * Writes the bytes to a new temporary file with the given suffix in the cache directory.
     */
    public static File copyToTemp(byte[] data, String suffix) throws IOException {
        File file = File.createTempFile("mosdk-", suffix, getCacheDirectory());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /**
     * Copies the file to a new temporary file with the same extension.
     */
    public static File copyToTemp(File source) throws IOException {
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        File file = File.createTempFile("mosdk-", dot > 0 ? name.substring(dot) : ".tmp", getCacheDirectory());
        copy(source, file);
        return file;
    }

    /**
     * Copies the file into out and closes out.
     */
    public static void copy(File source, OutputStream out) throws IOException {
        InputStream in;
        try {
            in = new FileInputStream(source);
        } catch (IOException e) {
            close(out);
            throw e;
        }
        copy(in, out, true);
    }

    public static void copy(File source, File target) throws IOException {
        InputStream in = new FileInputStream(source);
        OutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (IOException e) {
            close(in);
            throw e;
        }
        copy(in, out, true);
    }
}
