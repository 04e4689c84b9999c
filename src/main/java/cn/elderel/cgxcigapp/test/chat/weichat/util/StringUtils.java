package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.Context;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;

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

    /** The text a message shows where only text can be: its content, or what kind it is. */
    public static String getMessageContent(ChatMessage message) {
        Context ctx = MyApplication.getContext();
        switch (message.getType()) {
            case 1:
            case 10:
                return message.getContent();
            case 2:
            case 5:
                return ctx.getString(R.string.msg_picture);
            case 3:
                return ctx.getString(R.string.msg_voice);
            case 4:
                return ctx.getString(R.string.msg_location);
            case 6:
                return ctx.getString(R.string.msg_video);
            case 8:
                return ctx.getString(R.string.msg_card);
            case 9:
                return ctx.getString(R.string.msg_file);
            case 82:
                return ctx.getString(R.string.msg_link);
            case 42:
                return getMeetingInviteMessageContent(message);
            default:
                return ctx.getString(R.string.msg_unsupported);
        }
    }

    /** "邀请你加入…" for a meeting invitation; fileSize tells the kind (0 voice, 1 video, 2 talk, 3 live, 4 chat room). */
    public static String getMeetingInviteMessageContent(ChatMessage message) {
        Context ctx = MyApplication.getContext();
        int kind;
        switch (message.getFileSize()) {
            case 1:
                kind = R.string.chat_video_conference;
                break;
            case 2:
                kind = R.string.name_talk;
                break;
            case 3:
                kind = R.string.live_call;
                break;
            case 4:
                kind = R.string.chat_room;
                break;
            default:
                kind = R.string.chat_audio_conference;
        }
        return ctx.getString(R.string.meeting_invite, ctx.getString(kind));
    }

    /** A name cut to its first 5 characters with "..." after, for quoting. */
    public static String getShortName(String name) {
        if (name == null || name.length() <= 5) {
            return name;
        }
        return name.substring(0, 5) + "...";
    }

    /** text with the characters HTML gives meaning to written as entities; null gives "". */
    public static String replaceSpecialChar(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
