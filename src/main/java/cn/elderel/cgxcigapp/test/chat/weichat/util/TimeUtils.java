package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.Context;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Server time: the local clock corrected by the offset that checkTime measured (milliseconds).
 */
public class TimeUtils {
    private static volatile long offset;

    /** Now in server time, milliseconds. */
    public static long sk_time_current_time() {
        return System.currentTimeMillis() + offset;
    }

    public static long getSkTimeMilliseconds() {
        return sk_time_current_time();
    }

    /** A server time value in milliseconds (server times are kept in milliseconds). */
    public static long skTimeToMilliseconds(long skTime) {
        return skTime;
    }

    public static void fillTimeSend(ChatMessage message) {
        message.setTimeSend(sk_time_current_time());
    }

    /**
     * Sets the offset from one round trip: sent at requestTime, received by the server at
     * serverReceiveTime, answered at serverSendTime, back at responseTime (as NTP does).
     */
    public static void responseTime(long requestTime, long serverReceiveTime, long serverSendTime, long responseTime) {
        offset = ((serverReceiveTime - requestTime) + (serverSendTime - responseTime)) / 2;
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** yyyy-MM-dd HH:mm of a time in milliseconds. */
    public static String long_to_yMdHm_str(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** The time of a "yyyy-MM-dd HH:mm" text, in milliseconds (0 when it doesn't parse). */
    public static long sk_time_yMdHm_str_to_long(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String formatHM(int hour, int minute) {
        return String.format(Locale.ROOT, "%02d:%02d", hour, minute);
    }

    /** HH:mm today, MM-dd HH:mm this year, else yyyy-MM-dd HH:mm. */
    public static String milliseconds_to_chat_time_str(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return format("yyyy-MM-dd HH:mm", time);
        }
        if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            return format("MM-dd HH:mm", time);
        }
        return format("HH:mm", time);
    }

    /** A meeting's time: MM-dd HH:mm. */
    public static String milliseconds_to_chat_time_str_meet(long time) {
        return format("MM-dd HH:mm", time);
    }

    /** "just now", "n minutes ago", "HH:mm" today, else the date. */
    public static String getFriendlyTimeDesc(Context ctx, long time) {
        long ago = sk_time_current_time() - time;
        if (ago < 60 * 1000) {
            return "刚刚";
        }
        if (ago < 60 * 60 * 1000) {
            return ago / 60000 + "分钟前";
        }
        return milliseconds_to_chat_time_str(time);
    }

    /** A phone time in milliseconds as a server time (server times are kept in milliseconds). */
    public static long millisecondsToSkTime(long milliseconds) {
        return milliseconds;
    }

    /** yyyy-MM-dd HH:mm of a time in milliseconds. */
    public static String f_long_2_str(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    /** How long ago a time in seconds was, as the nearby lists say it. */
    public static String skNearbyTimeString(long seconds) {
        return getFriendlyTimeDesc(null, seconds * 1000);
    }

    /** yyyy-MM-dd (the day) of a time in milliseconds. */
    public static String s_long_2_str(long time) {
        return format("yyyy-MM-dd", time);
    }

    /** yyyy-MM-dd HH:mm:ss of a time in seconds. */
    public static String sk_time_ss_long_2_str(long seconds) {
        return format("yyyy-MM-dd HH:mm:ss", seconds * 1000);
    }

    /** The chat time (as milliseconds_to_chat_time_str) of a time in seconds. */
    public static String sk_time_long_to_chat_time_str(long seconds) {
        return milliseconds_to_chat_time_str(seconds * 1000);
    }

    /** mm:ss of a length in milliseconds. */
    public static String timeParse(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.ROOT, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
