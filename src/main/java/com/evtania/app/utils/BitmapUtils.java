/*
 * Static helpers that move Android bitmaps between decoded form, compressed bytes, Base64 text and
 * files, and that edit pixels: making pure white transparent, trimming a uniform border color,
 * pulling out alpha, and scaling. Every decode path uses one shared options factory, so decoder
 * settings change in one place. Several methods recycle the bitmap they are given once its pixels
 * are copied or compressed, so callers must stop using that bitmap afterwards. Border detection
 * returns a small result pair holding the optional cropped bitmap and its left, top, width and
 * height.
 */
package com.evtania.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.evtania.app.support.RhLogger;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;

public class BitmapUtils {

    /**
     * Lazily opens an input stream for a caller; creating the stream may fail with
     * FileNotFoundException.
     */
    public interface InputStreamFactory {
        InputStream createInputStream() throws FileNotFoundException;
    }

    /**
     * Outcome of cropBorderColor: bitmap is null when only coordinates were asked for or the
     * trimmed area is empty, and coordinates holds left, top, width and height in source pixels.
     */
    public static class CropResult {
        public final Bitmap bitmap;
        public final int[] coordinates;

        CropResult(@Nullable Bitmap srcBmp, int[] xywh){
            bitmap = srcBmp;
            coordinates = xywh;
        }

    }

    static {
        Pattern.compile("^(?:.*;)?base64,.*");
    }

    /**
     * Decodes the whole array with the shared options and returns whatever BitmapFactory yields,
     * which is null for data it cannot decode.
     */
    public static Bitmap decodeBitmap(byte[] bytes) {
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, createDecodeOptions());
    }

    public static Bitmap loadBitmapFromPath(String path) {
        return BitmapFactory.decodeFile(path, createDecodeOptions());
    }

    /**
     * Copies every pixel into a new ARGB_8888 bitmap, replaces each opaque pure-white pixel with 0
     * (fully transparent), and recycles the input; a null or already recycled input yields null.
     */
    public static Bitmap removeWhitePixels(Bitmap bitmap) {
        Bitmap result = null;
        if (null != bitmap && !bitmap.isRecycled()) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

            int colors[] = new int[width * height];
            bitmap.getPixels(colors, 0, width, 0, 0, width, height);
            result.setPixels(colors, 0, width, 0, 0, width, height);

            // Only an exact 0xFFFFFFFF matches, so near-white or partly transparent white pixels
            // are kept as they are.
            for (int i = 0; i < colors.length; i++) {
                if (colors[i] == 0xFFFFFFFF) {
                    colors[i] = Color.alpha(0);
                }
            }
            result.setPixels(colors, 0, width, 0, 0, width, height);
            // The caller's bitmap can no longer be drawn or read after this.
            bitmap.recycle();

            return result;
        }
        return result;
    }

    /**
     * Writes a PNG under a random 24-character name in the roaming directory; returns null if
     * saveAsPng reports failure or a runtime exception is thrown.
     */
    public static File saveToTempFile(Bitmap bitmap) {
        try {
            File dir = IOUtils.getRoamingDirectory();
            File tmp = new File(dir, CodeStrings.randomString(24) + ".png");
            if (BitmapUtils.saveAsPng(bitmap, tmp)) {
                return tmp;
            }
        } catch (RuntimeException ioe) {
            ioe.printStackTrace();
        }
        return null;
    }

    /**
     * Lossless PNG bytes of the bitmap, which is recycled afterwards; a null or recycled input
     * gives null.
     */
    public static byte[] bitmapToPngBytes(final Bitmap bitmap) {
        if (null == bitmap || bitmap.isRecycled()) {
            return null;
        }

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

        byte[] byteArray = stream.toByteArray();
        bitmap.recycle();
        return byteArray;
    }

    /**
     * Directly decode Base64-encoded image data
     *
     * @param encoded A picture encoded with Base64
     * @return Bitmap image
     */
    public static Bitmap decodeBase64Bitmap(String encoded) {
        byte[] decodedBytes = Base64.decode(encoded, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length, createDecodeOptions());
    }

    public static String encodeBase64WithFormat(Bitmap bitmap,
                                                Bitmap.CompressFormat compressFormat) {
        return encodeBase64WithQuality(bitmap, compressFormat, 100);
    }

    public static String encodeBase64Png(Bitmap bitmap) {
        return encodeBase64WithFormat(bitmap, Bitmap.CompressFormat.PNG);
    }

    public static Bitmap loadBitmapFile(File file) {
        return BitmapFactory.decodeFile(file.getAbsolutePath(),
                createDecodeOptions());
    }

    /**
     * Used by every decode method here: a 16 KB scratch buffer for the decoder plus the purgeable
     * flag.
     */
    private static BitmapFactory.Options createDecodeOptions() {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inTempStorage = new byte[16 * 1024];
        options.inPurgeable = true;
        return options;
    }

    /**
     * Rasterises a drawable resource at its intrinsic size and returns null if the drawable is not
     * found; a drawable reporting no intrinsic size (-1) makes createBitmap throw.
     */
    public static Bitmap drawableToBitmap(Context context, int drawableId) {
        Bitmap bitmap = null;
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        if (drawable != null) {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Bounds match the canvas so the drawable fills the whole bitmap.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Like bitmapToPngBytes but for any format and without the null or recycled check; the bitmap
     * is recycled afterwards.
     */
    public static byte[] compressToBytes(Bitmap bmp, Bitmap.CompressFormat compressFormat) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bmp.compress(compressFormat, 100, stream);

        byte[] byteArray = stream.toByteArray();
        bmp.recycle();
        return byteArray;
    }

    /**
     * Base64.DEFAULT wraps the output with line breaks, so the text spans several lines for all
     * but tiny images.
     */
    public static String encodeBase64WithQuality(Bitmap originalBitmap,
                                                 Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        originalBitmap.compress(compressFormat, quality, stream);

        byte[] byteArray = stream.toByteArray();
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }

    /**
     * Compresses fully into memory first, then writes the bytes to the file; PNG is lossless, so
     * the 99 quality value has no effect. Returns false only on IOException.
     */
    public static boolean saveAsPng(Bitmap src, File file) {
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            src.compress(Bitmap.CompressFormat.PNG, 99, stream);

            try (FileOutputStream fOut = new FileOutputStream(file)) {
                BufferedOutputStream bos = new BufferedOutputStream(fOut);
                bos.write(stream.toByteArray());
                bos.flush();
                bos.close();
                fOut.close();
            }

            return true;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Finds the smallest rectangle holding every pixel whose color differs from targetColor,
     * scanning rows from the top and bottom and columns from the left and right until one contains
     * a differing pixel. Returns null when the bitmap is missing or every pixel equals
     * targetColor. Example: height 10, first differing row from the top at y=1 and from the bottom
     * at y=7 gives cropTop 1, cropBottom 10-1-7=2 and height 10-2-1=7.
     */
    public static CropResult cropBorderColor(String logSig, @Nullable final Bitmap srcBmp, int targetColor, boolean coordinatesOnly){
        if (srcBmp == null || srcBmp.isRecycled()){
            return null;
        }
        long t1 = System.currentTimeMillis();
        int[] pixels = new int[srcBmp.getWidth() * srcBmp.getHeight()];
        // Indexed [x][y], so grid.length is the width and grid[0].length the height.
        int[][] grid = new int[srcBmp.getWidth()][srcBmp.getHeight()]; //格子

        //把图片分成x * y个格子
        srcBmp.getPixels(pixels, 0, srcBmp.getWidth(), 0, 0, srcBmp.getWidth(), srcBmp.getHeight());

        // Spreads the row-major pixel array into the grid, wrapping px at the width and advancing
        // py one row each time.
        int px = 0;
        int py = 0;
        for (int pixel : pixels) {
                grid[px][py] = pixel;
            px++;
            if (px >= srcBmp.getWidth()) {
                px = 0;
                py++;
                if(py >= srcBmp.getHeight()){
                    break;
                }
            }
        }

        // Row index of the first row from the top that contains any non-target pixel; -1 means
        // none was found.
        int cropTop = -1;
        for (int y = 0; y < grid[0].length && cropTop == -1; y++) {
            boolean onlyTargetColorY = true;
        /*从上到下扫描*/
            for (int[] aGrid : grid) {
                if (aGrid[y] == targetColor) {
                    continue;
                }
                cropTop = y;    //确定要裁切到的y
                onlyTargetColorY = false;
                break;
            }
            if (onlyTargetColorY) {
                continue;
            }
            break;
        }

        // Unlike cropTop, this is a margin measured from the bottom edge, not a row index.
        int cropBottom = -1;
        for (int y = grid[0].length - 1; y >= 0 && cropBottom == -1; y--) {
            boolean onlyTargetColor = true;
            for (int[] aGrid : grid) {
                if (aGrid[y] == targetColor) {
                    continue;
                }
                cropBottom = srcBmp.getHeight() - 1 - y;
                onlyTargetColor = false;
                break;
            }
            if (onlyTargetColor) {
                continue;
            }
            break;
        }

        // Column index of the first column from the left holding a non-target pixel.
        int cropLeft = -1;
        for (int x = 0; x < grid.length && cropLeft == -1; x++) {
            boolean onlyTargetColor = true;
        /*从左到右扫描*/
            for (int y = 0; y < grid[0].length; y++) {
                if (grid[x][y] == targetColor) {
                    continue;
                }

                cropLeft = x;
                onlyTargetColor = false;
                break;
            }
            if (onlyTargetColor) {
                continue;
            }
            break;
        }

        // Margin from the right edge, counted the same way as cropBottom.
        int cropRight = -1;
        for (int x = grid.length - 1; x >= 0 && cropRight == -1; x--) {
            boolean onlyTargetColor = true;
            for (int y = 0; y < grid[0].length; y++) {
                if (grid[x][y] == targetColor) {
                    continue;
                }
                cropRight = srcBmp.getWidth() - 1 - x;
                onlyTargetColor = false;
                break;
            }
            if (onlyTargetColor) {
                continue;
            }
            break;
        }

        // A -1 here means every pixel matched targetColor.
        if (-1 == cropTop || -1 == cropLeft
                || -1 == cropBottom || -1 == cropRight) {
            return null;
        }

        // Subtracting both margins gives the kept size; for example width 8, cropLeft 2, cropRight
        // 1 keeps 5 columns starting at x=2.
        int height = srcBmp.getHeight() - cropBottom - cropTop;
        int width =  srcBmp.getWidth() - cropRight - cropLeft;
        Bitmap borderRemovedBitmap = null;
        // With coordinatesOnly the pixel copy is skipped and only the rectangle is reported.
        if(!coordinatesOnly &&
                width > 0 && height > 0){
            borderRemovedBitmap = Bitmap.createBitmap(srcBmp,
                    cropLeft, cropTop,
                    width, height);
        }

        long duration = System.currentTimeMillis() - t1;
        RhLogger.intd(logSig +
                ", 用时 " + duration + "mSec");
        return new CropResult(borderRemovedBitmap,
                new int[]{cropLeft, cropTop, width, height});
    }

    /**
     * Returns one byte per pixel in row-major order, holding that pixel's alpha from 0 to 255;
     * returns null when the bitmap is missing, recycled or has no alpha, or when writing fails.
     */
    public static byte[] extractAlphaChannel(Bitmap src) {
        if (null == src || src.isRecycled()) {
            return null;
        }

        if (!src.hasAlpha()) {
            return null;
        }

        int colors[] = new int[src.getHeight() * src.getWidth()];
        src.getPixels(colors, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            for (int i = 0; i < colors.length; i++) {
                int alpha = Color.alpha(colors[i]);
                bos.write(alpha);
            }
            return bos.toByteArray();
        } catch (Throwable e) {
            return null;
        } finally {
            try {
                bos.close();
            } catch (IOException e) {
                //Nop
            }
        }
    }

    /**
     * Uses one uniform scale that fits the source inside the target box with aspect ratio kept, so
     * one side may come out smaller: 200x100 into 100x100 gives 100x50. Filtering is enabled.
     */
    public static Bitmap scaleBitmap(Bitmap originalImage, int targetWidth, int targetHeight) {
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, originalImage.getWidth(), originalImage.getHeight()),
                new RectF(0, 0, targetWidth, targetHeight),
                Matrix.ScaleToFit.CENTER);

        Bitmap bitmap = Bitmap.createBitmap(originalImage, 0, 0,
                originalImage.getWidth(), originalImage.getHeight(),
                matrix, true);

        return bitmap;
    }


}
