package cn.elderel.cgxcigapp.test.chat.weichat.util.filter;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps the keyboard's emoji (characters outside the basic plane, and symbols) out of the chat
 * input; the chat's own smileys are text tokens.
 */
public class EmojiInputFilter implements InputFilter {
    public EmojiInputFilter(Context context) {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            boolean emoji = Character.isSurrogate(c) || Character.getType(c) == Character.OTHER_SYMBOL;
            if (emoji && kept == null) {
                kept = new StringBuilder(source.subSequence(start, i));
            } else if (!emoji && kept != null) {
                kept.append(c);
            }
        }
        return kept;
    }
}
