/*
 * Converts dp to pixels. Adding 0.5 before the cast rounds to the nearest pixel, so 10 dp at
 * density 2.75 is 27.5, then 28.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.Context;

public class DisplayUtil {
    public static int dip2px(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }
}
