/*
 * Glide disk-cache encoder that writes a Bitmap to the given file as PNG through a buffered stream
 * that draws its buffer from Glide's array pool. It reports success as a boolean, and any
 * IOException is logged and turned into false rather than thrown.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper.glide;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.BufferedOutputStream;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes a fetched Bitmap (a video thumb) to Glide's disk cache as PNG.
 */
public class BitmapSourceEncoder implements Encoder<Bitmap> {
    private static final String TAG = "BitmapSourceEncoder";
    /**
     * Supplies the byte buffer the BufferedOutputStream borrows, so repeated encodes can reuse
     * arrays.
     */
    private final ArrayPool arrayPool;

    public BitmapSourceEncoder(ArrayPool arrayPool) {
        this.arrayPool = arrayPool;
    }

    @Override
    public boolean encode(@NonNull Bitmap data, @NonNull File file, @NonNull Options options) {
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file), arrayPool);
            // PNG is lossless, so the quality of 100 has no effect; compress's own false result is
            // passed back as the encode result.
            boolean ok = data.compress(Bitmap.CompressFormat.PNG, 100, os);
            // Closing here flushes the buffer before success is reported, so a failing flush
            // becomes an IOException and a false result; the second close in finally swallows any
            // IOException.
            os.close();
            return ok;
        } catch (IOException e) {
            Log.d(TAG, "failed to encode bitmap", e);
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
}
