/*
 * Hides or shows the soft keyboard through the system InputMethodManager. Each hide variant needs
 * a window token, taken from the activity's decor view or from the view's application window, and
 * does nothing if there is no token or the input method is not active.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 输入法工具类
 */
public class InputMethodHelper {

    /**
     * 隐藏输入法
     */
    public static void hideSoftInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder windowToken = activity.getWindow().getDecorView().getWindowToken();
        // HIDE_NOT_ALWAYS leaves the keyboard open if it was shown with SHOW_FORCED.
        if (imm != null && imm.isActive() && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏输入法
     */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder windowToken = view.getApplicationWindowToken();
        if (imm != null && imm.isActive() && windowToken != null) {
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 显示输入法
     */
    public static void showSoftInput(View view) {
        // The view takes focus first, because the keyboard is shown for the view that is receiving
        // input. SHOW_IMPLICIT is only a request, which the system may decline.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
