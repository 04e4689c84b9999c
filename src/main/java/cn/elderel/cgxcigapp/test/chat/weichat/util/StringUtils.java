package cn.elderel.cgxcigapp.test.chat.weichat.util;

import java.util.Locale;

public class StringUtils {
    /** mm:ss, or h:mm:ss from an hour on, of a length in seconds. */
    public static String getTimeLengthString(long seconds) {
        long h = seconds / 3600;
        long m = seconds % 3600 / 60;
        long s = seconds % 60;
        return h > 0 ? String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s)
                : String.format(Locale.ROOT, "%02d:%02d", m, s);
    }

    public static String getTimeLengthStringFromMillis(long millis) {
        return getTimeLengthString(millis / 1000);
    }
}
