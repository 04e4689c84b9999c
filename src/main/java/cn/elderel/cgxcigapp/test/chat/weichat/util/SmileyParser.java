/*
 * Holds the smiley names from resources and finds their "[name]" tokens in text.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.Context;

import cn.elderel.cgxcigapp.test.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The chat's smileys: "[name]" tokens in message text, from the list smiley_names.
 */
public class SmileyParser {
    private static SmileyParser instance;
    /**
     * Matches a bracketed run with no brackets inside it, so "[[smile]" yields "[smile]".
     */
    private static final Pattern TOKEN = Pattern.compile("\\[[^\\[\\]]+\\]");
    private final List<String> names;

    private SmileyParser(Context ctx) {
        // Arrays.asList gives a fixed-size list, and getNames hands it out as is, so adding or
        // removing through it throws.
        names = Arrays.asList(ctx.getResources().getStringArray(R.array.smiley_names));
    }

    public static synchronized SmileyParser getInstance(Context ctx) {
        if (instance == null) {
            // The first caller's application context builds the instance; contexts passed later
            // are ignored.
            instance = new SmileyParser(ctx.getApplicationContext());
        }
        return instance;
    }

    public List<String> getNames() {
        return names;
    }

    public boolean isSmiley(String token) {
        return names.contains(token);
    }

    /** The smileys in text, in order. */
    public List<String> findEmojiName(String text) {
        List<String> found = new ArrayList<>();
        Matcher m = TOKEN.matcher(text);
        while (m.find()) {
            // Only exact listed names count: "[foo]" matches the pattern but is dropped when it is
            // not in the list.
            if (names.contains(m.group())) {
                found.add(m.group());
            }
        }
        return found;
    }
}
