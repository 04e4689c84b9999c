package cn.elderel.cgxcigapp.test.chat.weichat.view.chatHolder;

import android.content.Context;
import android.view.ViewGroup;

import cn.elderel.cgxcigapp.test.chat.weichat.helper.LoginSecureHelper;

/**
 * Pictures of chat bubbles.
 */
public class ImageViewHolder {
    private static final int MAX_DP = 160;
    private static final int MIN_DP = 60;

    /** The address a picture is fetched from (with the login's token). */
    public static String getRealUrl(String url) {
        return LoginSecureHelper.insertHttpParam(url);
    }

    /** Sizes params to the picture's width and height, the longer side MAX_DP, the shorter at least MIN_DP. */
    public static void fsResize(Context ctx, ViewGroup.LayoutParams params, float width, float height) {
        float density = ctx.getResources().getDisplayMetrics().density;
        float scale = MAX_DP * density / Math.max(width, height);
        params.width = (int) Math.max(width * scale, MIN_DP * density);
        params.height = (int) Math.max(height * scale, MIN_DP * density);
    }
}
