/*
 * An InputFilter that keeps a typed or pasted chunk only when the whole chunk matches the pattern,
 * and drops it otherwise.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util.filter;

import android.text.InputFilter;
import android.text.Spanned;

/** Lets through only input that matches the pattern. */
public class RegexInputFilter implements InputFilter {
    private final String regex;

    public RegexInputFilter(String regex) {
        this.regex = regex;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Only the new text is tested, not the field's full content; returning null keeps the
        // chunk as typed, "" removes it.
        return source.subSequence(start, end).toString().matches(regex) ? null : "";
    }
}
