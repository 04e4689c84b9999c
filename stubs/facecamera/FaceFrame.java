// Stands in for the face finding of the liveness engines (com.livedetect and the silent liveness
// SDK): a camera preview frame (NV21) is cut down to the part that differs from its background.
package facecamera;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stands in for the liveness engines' face finding: in a preview frame (NV21, the luminance plane
 * first) the face is the box of pixels that differ from the frame's corner (the background). A
 * frame where that box is under a twentieth of the frame has no face. The face comes out as a grey
 * JPEG.
 */
public class FaceFrame {
    public static byte[] findFace(byte[] nv21, int width, int height) {
        int bg = nv21[0] & 255;
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (Math.abs((nv21[y * width + x] & 255) - bg) > 12) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        int w = right - left + 1;
        int h = bottom - top + 1;
        if (right < 0 || (long) w * h * 20 < (long) width * height) {
            return null;
        }
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int l = nv21[(y + top) * width + x + left] & 255;
                pixels[y * w + x] = 0xff000000 | l << 16 | l << 8 | l;
            }
        }
        Bitmap face = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
