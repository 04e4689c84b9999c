package cn.elderel.cgxcigapp.test.chat.weichat.util.input;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.elderel.cgxcigapp.test.chat.weichat.util.PreferenceUtils;

/**
 * The soft keyboard beside the chat's panels: the window's adjust mode, and the keyboard's height
 * as last seen (the panels take its place).
 */
public class KeyboardPanelUtil {
    private static final String KEY_HEIGHT = "keyboard_height";

    public static void updateSoftInputMethod(Window window, int adjustMode) {
        WindowManager.LayoutParams params = window.getAttributes();
        params.softInputMode = (params.softInputMode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST) | adjustMode;
        window.setAttributes(params);
    }

    /** Keeps the keyboard's height each time it shows in window. */
    public static void setKeyboardListener(Window window) {
        View decor = window.getDecorView();
        decor.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect visible = new Rect();
            decor.getWindowVisibleDisplayFrame(visible);
            int covered = decor.getRootView().getHeight() - visible.bottom;
            if (covered > decor.getRootView().getHeight() / 5) {
                PreferenceUtils.putInt(decor.getContext(), KEY_HEIGHT, covered);
            }
        });
    }

    /** The keyboard's height last seen, 0 before it showed. */
    public static int getKeyboardHeight(Context ctx) {
        return PreferenceUtils.getInt(ctx, KEY_HEIGHT, 0);
    }
}
