package cn.elderel.cgxcigapp.test.chat.weichat.util.log;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

public class FileUtils {
    /** The name the content provider gives the file, or null. */
    public static String getDisplayName(Context ctx, Uri uri) {
        try (Cursor c = ctx.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (c != null && c.moveToFirst()) {
                return c.getString(0);
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    /**
     * A local path for the content uri: a file uri's own path, else a copy of the content in the
     * cache under its display name.
     */
    public static String getPath(Context ctx, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String name = getDisplayName(ctx, uri);
        java.io.File out = new java.io.File(ctx.getCacheDir(), name == null ? String.valueOf(System.currentTimeMillis()) : name);
        try (java.io.InputStream in = ctx.getContentResolver().openInputStream(uri);
             java.io.OutputStream os = new java.io.FileOutputStream(out)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
        } catch (Exception e) {
            return uri.getPath();
        }
        return out.getPath();
    }
}
