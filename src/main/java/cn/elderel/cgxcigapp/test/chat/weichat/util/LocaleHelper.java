package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.Context;

import java.util.Locale;

/**
 * 当前界面语言
 */
public class LocaleHelper {
    /** The language code of the context's configuration, e.g. "zh" or "en". */
    public static String getLanguage(Context ctx) {
        Locale locale = ctx.getResources().getConfiguration().getLocales().get(0);
        return locale.getLanguage();
    }
}
