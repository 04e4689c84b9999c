package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import cn.elderel.cgxcigapp.test.application.MyApplication;

/**
 * Message text as shown in a bubble: its HTML (entities, line breaks) read, and its smileys
 * marked.
 */
public class HtmlUtils {
    private static final int SMILEY_COLOR = 0xFFE65100;

    /** The first 200 characters of text (HTML, with its special characters escaped) as styled text with its smileys marked. */
    public static CharSequence transform200SpanString(String text, boolean smiley) {
        if (text.length() > 200) {
            text = text.substring(0, 200) + "…";
        }
        Spanned spanned = Html.fromHtml(text.replace("\n", "<br/>"), Html.FROM_HTML_MODE_LEGACY);
        return smiley ? markSmileys(new SpannableStringBuilder(spanned)) : spanned;
    }

    /** content with its smileys marked; small makes no difference to the marks. */
    public static CharSequence addSmileysToMessage(String content, boolean small) {
        return markSmileys(new SpannableString(content));
    }

    private static <T extends android.text.Spannable> T markSmileys(T text) {
        String s = text.toString();
        int from = 0;
        for (String name : SmileyParser.getInstance(MyApplication.getContext()).findEmojiName(s)) {
            int start = s.indexOf(name, from);
            text.setSpan(new ForegroundColorSpan(SMILEY_COLOR), start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = start + name.length();
        }
        return text;
    }
}
