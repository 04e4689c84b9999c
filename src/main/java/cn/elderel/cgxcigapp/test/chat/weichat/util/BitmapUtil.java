package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.graphics.BitmapFactory;

/**
 * Sizes of images.
 */
public class BitmapUtil {
    /** Width and height of the image file at path (0, 0 when it isn't one). */
    public static int[] getImageParamByIntsFile(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new int[]{Math.max(o.outWidth, 0), Math.max(o.outHeight, 0)};
    }
}
