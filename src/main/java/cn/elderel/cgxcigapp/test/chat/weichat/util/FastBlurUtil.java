/*
 * Blurs a bitmap by shrinking it and then averaging each pixel with its 3×3 neighbourhood.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.graphics.Bitmap;

public class FastBlurUtil {
    /** A box blur of the bitmap, scaled down by 1/scale first (a copy; the bitmap is kept). */
    public static Bitmap toBlur(Bitmap original, int scale) {
        // A scale of 0 or below counts as 1, and each side is at least 1 pixel, so a 100×60 bitmap
        // at scale 4 becomes 25×15.
        int w = Math.max(1, original.getWidth() / Math.max(1, scale));
        int h = Math.max(1, original.getHeight() / Math.max(1, scale));
        // The mutable ARGB_8888 copy is what lets setPixels write the result back into it.
        Bitmap small = Bitmap.createScaledBitmap(original, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] px = new int[w * h];
        small.getPixels(px, 0, w, 0, 0, w, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Edge pixels average fewer neighbours: n is 4 at a corner, 6 along a side and 9
                // inside.
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    for (int dx = -1; dx <= 1; dx++) {
                        int xx = x + dx, yy = y + dy;
                        if (xx >= 0 && xx < w && yy >= 0 && yy < h) {
                            int c = px[yy * w + xx];
                            // The unsigned shift keeps alpha in 0..255; a signed shift would make
                            // opaque colours negative.
                            a += c >>> 24;
                            r += (c >> 16) & 0xff;
                            g += (c >> 8) & 0xff;
                            b += c & 0xff;
                            n++;
                        }
                    }
                }
                out[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        small.setPixels(out, 0, w, 0, 0, w, h);
        return small;
    }
}
