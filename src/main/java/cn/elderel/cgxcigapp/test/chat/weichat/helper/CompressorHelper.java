/*
 * Collects files through a chained builder (with, load, onSuccess, onFailed) and compresses them
 * when launch runs. Launch works synchronously on the calling thread, one file at a time, so large
 * batches belong off the main thread. Each file is handled on its own: a failure goes to onFailed
 * and the loop moves on to the next file.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Compresses images before upload: scaled to at most 1280 px on the long side, JPEG quality 80,
 * into the cache. Each file's result goes to onSuccess, or its error to onFailed.
 */
public class CompressorHelper {
    public interface OnSuccess {
        void onSuccess(File file);
    }

    public interface OnFailed {
        void onFailed(Exception e);
    }

    private final Context ctx;
    private final List<File> files = new ArrayList<>();
    private OnSuccess onSuccess;
    private OnFailed onFailed;

    private CompressorHelper(Context ctx) {
        this.ctx = ctx;
    }

    public static CompressorHelper with(Context ctx) {
        return new CompressorHelper(ctx);
    }

    public CompressorHelper load(File file) {
        files.add(file);
        return this;
    }

    public CompressorHelper load(List<String> paths) {
        for (String p : paths) {
            files.add(new File(p));
        }
        return this;
    }

    public CompressorHelper onSuccess(OnSuccess onSuccess) {
        this.onSuccess = onSuccess;
        return this;
    }

    public CompressorHelper onFailed(OnFailed onFailed) {
        this.onFailed = onFailed;
        return this;
    }

    public void launch() {
        for (File f : Collections.unmodifiableList(files)) {
            try {
                File out = compress(f);
                // Both callbacks are optional; a missing one is skipped, and its result is
                // dropped.
                if (onSuccess != null) {
                    onSuccess.onSuccess(out);
                }
            } catch (Exception e) {
                if (onFailed != null) {
                    onFailed.onFailed(e);
                }
            }
        }
    }

    private File compress(File in) throws Exception {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // This first pass reads only the dimensions and allocates no pixels. outWidth stays at or
        // below zero when the file cannot be decoded.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(in.getPath(), o);
        if (o.outWidth <= 0) {
            throw new IllegalArgumentException("not an image: " + in);
        }
        int sample = 1;
        // The sample size doubles until the long side fits in 1280. For a 4000x3000 image, 4000
        // and then 2000 are too large, so sample ends at 4 and the decoded image is 1000x750.
        while (Math.max(o.outWidth, o.outHeight) / sample > 1280) {
            sample *= 2;
        }
        // Fresh options clear inJustDecodeBounds, so this decode returns real pixels.
        o = new BitmapFactory.Options();
        o.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(in.getPath(), o);
        // The output name is the input's name with its last extension swapped for .jpg, so
        // photo.png becomes photo.jpg in the cache dir.
        File out = new File(ctx.getCacheDir(), in.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        }
        return out;
    }
}
