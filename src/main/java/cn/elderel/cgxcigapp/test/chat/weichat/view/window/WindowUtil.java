/*
 * Window helpers kept as one eager singleton; for now they only hide the soft keyboard.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view.window;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 悬浮窗相关的窗口工具
 */
public class WindowUtil {
    private static final WindowUtil INSTANCE = new WindowUtil();

    public static WindowUtil getInstance() {
        return INSTANCE;
    }

    /** Hides the soft keyboard of the Activity's focused view; other contexts have none. */
    public void hideKeyboard(Context context) {
        // Only an Activity has a current focus to hide the keyboard from; any other context is
        // ignored.
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            // With no focused view, or no input method service, nothing is done.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
