package cn.elderel.cgxcigapp.test.chat.weichat.util;

import java.util.Locale;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;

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

    /** The text form of a message: its text, or what kind of message it is. */
    public static String getMessageContent(ChatMessage message) {
        switch (message.getType()) {
            case 1:
                return message.getContent();
            case 2:
                return "[图片]";
            case 3:
                return "[语音]";
            case 4:
                return "[位置]";
            case 6:
                return "[视频]";
            case 8:
                return "[名片]";
            case 9:
                return "[文件]";
            default:
                return "[消息]";
        }
    }

    /** The invitation text of a meeting invite: fileSize 1 video, 2 talk, 3 live, else voice. */
    public static String getMeetingInviteMessageContent(ChatMessage message) {
        android.content.Context ctx = MyApplication.getContext();
        switch (message.getFileSize()) {
            case 1:
                return ctx.getString(R.string.tip_invite_video_meeting);
            case 2:
                return ctx.getString(R.string.name_talk);
            case 3:
                return ctx.getString(R.string.tip_invite_live_meeting);
            default:
                return ctx.getString(R.string.tip_invite_voice_meeting);
        }
    }
}
