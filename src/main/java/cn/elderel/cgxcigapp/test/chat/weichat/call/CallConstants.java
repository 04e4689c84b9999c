package cn.elderel.cgxcigapp.test.chat.weichat.call;

import android.content.Context;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.MeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;

/**
 * Call types: 1 voice call, 2 video call (one to one), 3 voice meeting, 4 video meeting, 6 talk,
 * 9 video class (live). Meeting records name their type 1 video, 2 voice, 3 talk, 4 video class.
 */
public class CallConstants {
    public static final int Audio = 1;
    public static final int Video = 2;
    public static final int Audio_Meet = 3;
    public static final int Video_Meet = 4;
    public static final int Talk_Meet = 6;
    public static final int Live_Meet = 9;

    public static boolean isSingleChat(int type) {
        return type == Audio || type == Video;
    }

    public static boolean isAudio(int type) {
        return type == Audio || type == Audio_Meet;
    }

    public static boolean isVideo(int type) {
        return type == Video || type == Video_Meet;
    }

    public static boolean isLive(int type) {
        return type == Live_Meet;
    }

    /** The call type of a meeting record's type (as MeetingRecord.getRealType). */
    public static int fromMeetingRecordType(int recordType) {
        switch (recordType) {
            case 2:
                return Audio_Meet;
            case 3:
                return Talk_Meet;
            case 4:
                return Live_Meet;
            default:
                return Video_Meet;
        }
    }

    public static String fromMeetingRecordStr(Context ctx, int recordType) {
        switch (recordType) {
            case 2:
                return ctx.getString(R.string.meeting_type_audio);
            case 3:
                return ctx.getString(R.string.meeting_type_talk);
            case 4:
                return ctx.getString(R.string.meeting_type_video_class);
            default:
                return ctx.getString(R.string.meeting_type_video);
        }
    }

    /** The text shared outside the app for a reserved meeting: subject, time, ID. */
    public static String getShareMsg(Context ctx, MeetingRecord record) {
        return ctx.getString(R.string.team_meeting_title) + ": " + record.getTitle()
                + "\n" + ctx.getString(R.string.reserve_meeting_time) + ": "
                + TimeUtils.long_to_yMdHm_str(record.getStartTime()) + " - " + TimeUtils.long_to_yMdHm_str(record.getEndTime2())
                + "\nID: " + record.getMeetId();
    }
}
