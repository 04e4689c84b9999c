package cn.elderel.cgxcigapp.test.chat.weichat.util;

public class DateFormatUtil {
    /** A time-out in days as text: "n天", or "n小时" below a day. */
    public static String timeStr(double days) {
        if (days >= 1) {
            return (days == Math.floor(days) ? String.valueOf((long) days) : String.valueOf(days)) + "天";
        }
        return Math.round(days * 24) + "小时";
    }
}
