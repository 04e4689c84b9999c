package cn.elderel.cgxcigapp.test.chat.weichat.db;

import android.content.Context;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SmileyParser;

/**
 * Texts of the chat in the app's language.
 */
public class InternationalizationHelper {
    /** The name a smiley ("[name]") shows in the app's language; the token itself if none. */
    public static String getEmojiString(String smiley) {
        Context ctx = MyApplication.getContext();
        int i = SmileyParser.getInstance(ctx).getNames().indexOf(smiley);
        String[] labels = ctx.getResources().getStringArray(R.array.smiley_labels);
        return i >= 0 && i < labels.length ? labels[i] : smiley;
    }
}
