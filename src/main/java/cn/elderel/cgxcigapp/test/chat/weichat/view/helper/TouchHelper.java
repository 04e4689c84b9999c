package cn.elderel.cgxcigapp.test.chat.weichat.view.helper;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Touch helpers of the lists. */
public class TouchHelper {
    /** Hides the soft keyboard (a touch on a list outside the search box). */
    public static void hintKeyBoards(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
