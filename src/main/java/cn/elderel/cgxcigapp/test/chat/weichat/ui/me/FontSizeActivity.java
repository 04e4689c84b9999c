package cn.elderel.cgxcigapp.test.chat.weichat.ui.me;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.chat.weichat.util.PreferenceUtils;

/**
 * The chat text size the user picked (setting "font_size", 1 = normal). The screen to pick it is
 * not part of this build; its bubbles read the size here.
 */
public class FontSizeActivity {
    private static final String KEY = "font_size";
    private static final float BASE_SP = 15;

    /** The picked size as a factor of the normal one. */
    public static float getFontScale(Context ctx) {
        return PreferenceUtils.getInt(ctx, KEY, 100) / 100f;
    }

    /** Gives textView the picked size. */
    public static void initTextSize(TextView textView) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, BASE_SP * getFontScale(textView.getContext()));
    }
}
