// Stands in for the native libtiff decoder of the image viewer (a TIFF library built for Android,
// which does not load on this machine's JVM): hands the decoding to the JDK's TIFF reader
// (javax.imageio) and makes a Bitmap of the pixels.
package com.evtania.app.libtiff;

import android.graphics.Bitmap;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Stands in for the native libtiff decoder of the image viewer (a TIFF library built for
 * Android, which does not load on this machine's JVM): hands the decoding to the JDK's TIFF
 * reader (javax.imageio) and makes a Bitmap of the pixels.
 */
public class TiffBitmapFactory {

    /**
     * Reads page opts.inDirectoryNumber of the TIFF file: fills the out fields, and returns the
     * page's pixels sampled down by opts.inSampleSize (null when only the bounds were asked for).
     */
    public static Bitmap decodeFile(File file, DecodeOptions opts) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
            if (in == null) {
                throw new IOException("cannot read " + file);
            }
            Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("tiff");
            if (!readers.hasNext()) {
                throw new IOException("no TIFF reader");
            }
            ImageReader reader = readers.next();
            try {
                reader.setInput(in, false, true);
                int page = Math.max(0, opts.inDirectoryNumber);
                opts.outDirectoryCount = reader.getNumImages(true);
                opts.outCurDirectoryNumber = page;
                opts.outWidth = reader.getWidth(page);
                opts.outHeight = reader.getHeight(page);
                if (opts.inJustDecodeBounds) {
                    return null;
                }
                ImageReadParam param = reader.getDefaultReadParam();
                int sample = Math.max(1, opts.inSampleSize);
                param.setSourceSubsampling(sample, sample, 0, 0);
                BufferedImage image = reader.read(page, param);
                int w = image.getWidth();
                int h = image.getHeight();
                int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
                return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
            } finally {
                reader.dispose();
            }
        }
    }
}
