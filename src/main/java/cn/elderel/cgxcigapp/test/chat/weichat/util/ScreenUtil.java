/*
 * Gives the screen size and dp conversion from the display metrics, and captures an activity's
 * window as a bitmap.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public class ScreenUtil {
    public static int getScreenWidth(Context ctx) {
        return ctx.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context ctx) {
        return ctx.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context ctx, float dp) {
        return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The activity's window drawn into a bitmap, less the status bar. */
    public static Bitmap snapShotWithoutStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Each side is at least 1, so createBitmap gets a valid size even before the view has been
        // laid out.
        int width = Math.max(1, view.getWidth());
        int height = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        // The visible frame's top is where content starts below the status bar. Clamping keeps at
        // least one row, so a 1920-high window with top 72 yields a 1848-high bitmap.
        int top = Math.max(0, Math.min(frame.top, height - 1));
        return Bitmap.createBitmap(bitmap, 0, top, width, height - top);
    }
}
