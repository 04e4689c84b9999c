package cn.elderel.cgxcigapp.test.chat.weichat.util;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;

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
}
