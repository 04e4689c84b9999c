package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.view.View;
import android.widget.TextView;

public class UiUtils {
    private static long lastClick;

    /** False for a click within 500 ms of the one before (a double tap). */
    public static boolean isNormalClick() {
        long now = System.currentTimeMillis();
        boolean normal = now - lastClick >= 500;
        lastClick = now;
        return normal;
    }

    public static boolean isNormalClick(View view) {
        return isNormalClick();
    }

    /** Shows an unread count (99+ above 99), hidden at 0. */
    public static void updateNum(TextView view, int num) {
        if (num <= 0) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(num > 99 ? "99+" : String.valueOf(num));
        }
    }
}
