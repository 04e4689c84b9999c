package cn.elderel.cgxcigapp.test.chat.weichat.util;

/**
 * Durations as the chat shows them.
 */
public class DateFormatUtil {
    /** A time in days as text: "7天", "1小时" for 1/24, "30分钟" for 1/48. */
    public static String timeStr(double days) {
        if (days >= 1) {
            return trim(days) + "天";
        }
        double hours = days * 24;
        if (hours >= 1) {
            return trim(hours) + "小时";
        }
        return trim(hours * 60) + "分钟";
    }

    private static String trim(double v) {
        long r = Math.round(v);
        return Math.abs(v - r) < 1e-6 ? String.valueOf(r) : String.valueOf(Math.round(v * 10) / 10.0);
    }
}
