package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.app.Activity;
import android.view.WindowManager;

public class SoftKeyboardFixerForFullscreen {
    /** A full-screen activity resizes for the soft keyboard. */
    public static void assistActivity(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
