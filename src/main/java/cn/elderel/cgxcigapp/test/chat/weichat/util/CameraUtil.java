package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.elderel.cgxcigapp.test.chat.weichat.util.log.FileUtils;

/**
 * Pictures from the phone's gallery.
 */
public class CameraUtil {
    /** Asks the gallery for one picture. */
    public static Intent pickImageIntent(Context ctx) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        return intent;
    }

    /** The file path of the picture the gallery answered with; null for none. */
    public static String parsePickImageResult(Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            return null;
        }
        return "file".equals(uri.getScheme()) ? uri.getPath() : FileUtils.getPath(cn.elderel.cgxcigapp.test.application.MyApplication.getContext(), uri);
    }
}
