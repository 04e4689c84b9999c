/*
 * Turns a URL or local path into a file and then into a bitmap on a new background thread per
 * request. Results are posted back to the main thread. Every show method goes through
 * loadBitmapDontAnimate. Fetch checks for a local file first, then the cache entry keyed on the
 * URL's MD5, and only then downloads.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import cn.elderel.cgxcigapp.test.chat.weichat.view.XuanProgressPar;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.util.secure.MD5;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches an image (with the login token) into the cache; answers on the main thread.
 */
public class ImageLoadHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface FileCallback {
        void dataCallback(File file);
    }

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    public interface ErrorCallback {
        void onError(Drawable errorDrawable);
    }

    public static void loadFile(Context ctx, String url, FileCallback callback) {
        new Thread(() -> {
            File file = fetch(ctx, url);
            if (file != null) {
                // When the fetch fails, the callback is never invoked.
                MAIN.post(() -> callback.dataCallback(file));
            }
        }, "ImageLoad").start();
    }

    public static void loadBitmapDontAnimate(Context ctx, String url, BitmapCallback onBitmap, ErrorCallback onError) {
        new Thread(() -> {
            File file = fetch(ctx, url);
            // A file that fails to decode gives a null bitmap and takes the error path, as a
            // failed fetch does.
            Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
            MAIN.post(() -> {
                if (bitmap != null) {
                    onBitmap.onBitmap(bitmap);
                } else {
                    onError.onError(null);
                }
            });
        }, "ImageLoad").start();
    }

    private static File fetch(Context ctx, String url) {
        // A string that names an existing local file is used as it is, with no network request.
        if (url != null && new File(url).isFile()) {
            return new File(url);
        }
        // The cache key is the MD5 of the URL without the token, so a new token still finds the
        // same entry. A null URL hashes the text "null".
        File file = new File(ctx.getCacheDir(), "image_" + MD5.encryptHex(String.valueOf(url)));
        if (file.isFile()) {
            return file;
        }
        // The login token is appended as access_token so the server releases the media.
        Request request = new Request.Builder().url(LoginSecureHelper.insertHttpParam(url)).build();
        try (Response response = HttpUtils.getInstance().getOkHttpClient().newCall(request).execute()) {
            // An unsuccessful status returns null without creating the cache file.
            if (!response.isSuccessful()) {
                return null;
            }
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return file;
        } catch (Exception e) {
            Reporter.post("加载图片失败: " + url, e);
            // A part-written file is deleted so that the isFile check above does not serve a
            // truncated image later.
            file.delete();
            return null;
        }
    }

    /** Shows the image at url (a local path or a URL) in view, or errorRes when it can't be had. */
    public static void showImageDontAnimateWithError(Context ctx, String url, int errorRes, ImageView view) {
        loadBitmapDontAnimate(ctx, url, view::setImageBitmap, d -> view.setImageResource(errorRes));
    }

    /** A GIF's first frame, as showImageDontAnimateWithError. */
    public static void showGifWithError(Context ctx, String url, int errorRes, ImageView view) {
        showImageDontAnimateWithError(ctx, url, errorRes, view);
    }

    /** Shows the image file in view. */
    public static void showFile(Context ctx, File file, ImageView view) {
        showImageDontAnimateWithError(ctx, file.getPath(), 0, view);
    }

    /** Shows the image at url in view with the fetch's progress in progress, or errorRes. */
    public static void loadFileProgress(String url, ImageView view, XuanProgressPar progress, int errorRes) {
        progress.update(0);
        // Progress only jumps from 0 to 100, because no byte counts reach this path.
        loadBitmapDontAnimate(view.getContext(), url, bitmap -> {
            progress.update(100);
            view.setImageBitmap(bitmap);
        }, d -> view.setImageResource(errorRes));
    }

    /** Shows the image at url in view, placeHolder until it comes, errorRes when it can't be had. */
    public static void showImageDontAnimateWithPlaceHolder(Context ctx, String url, int placeHolder, int errorRes, ImageView view) {
        // The placeholder is set at once on the calling thread and stays until the background load
        // posts a bitmap or the error resource.
        view.setImageResource(placeHolder);
        showImageDontAnimateWithError(ctx, url, errorRes, view);
    }

    /** A GIF's first frame. */
    public static void showGif(Context ctx, String url, ImageView view) {
        showImageDontAnimateWithError(ctx, url, 0, view);
    }
}
