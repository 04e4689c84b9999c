package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.text.SpannableString;

/**
 * Message text made ready for a list row.
 */
public class HtmlUtils {
    private static final int MAX = 200;

    /**
     * At most the first 200 characters of text, as a span; ellipsis adds "…" where it was cut.
     */
    public static CharSequence transform200SpanString(String text, boolean ellipsis) {
        if (text == null) {
            return "";
        }
        if (text.length() > MAX) {
            text = text.substring(0, MAX) + (ellipsis ? "…" : "");
        }
        return new SpannableString(text);
    }
}
