package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.graphics.BitmapFactory;

public class BitmapUtil {
    /** An image file's width and height. */
    public static int[] getImageParamByIntsFile(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new int[]{o.outWidth, o.outHeight};
    }
}
