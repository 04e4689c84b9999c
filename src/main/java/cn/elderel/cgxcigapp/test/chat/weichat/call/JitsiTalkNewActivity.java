/*
 * Runs a talk meeting on JitsiBaseActivity. overrideData reads the room ID and an optional meeting
 * record from the extras, and getJitsiRoomId picks the room from them. onCreate shows the meeting
 * title, or the room ID without a record, and wires hang-up to leaveJitsi.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.MeetingRecord;

/**
 * A talk meeting (call type 6): the meeting's Jitsi room, voice only, everyone muted until they
 * speak; the meeting's title and a hang-up button.
 */
public class JitsiTalkNewActivity extends JitsiBaseActivity {
    private MeetingRecord meetingRecord;
    private String roomId;

    @Override
    protected int getLayoutId() {
        return R.layout.meet_activity_jitsi_call;
    }

    @Override
    protected void overrideData() {
        roomId = getIntent().getStringExtra("roomId");
        String json = getIntent().getStringExtra("json");
        if (!TextUtils.isEmpty(json)) {
            meetingRecord = JSON.parseObject(json, MeetingRecord.class);
        }
        // fromUserId is filled only when the base left it null, taking the meeting ID first and
        // the room ID otherwise.
        if (fromUserId == null) {
            fromUserId = meetingRecord != null ? meetingRecord.getMeetId() : roomId;
        }
    }

    @Override
    protected void prepareJitsiOptions(Function0<Boolean> audioListener, Function0<Boolean> videoListener) {
        audioListener.apply(true);
        videoListener.apply(true);
    }

    @Override
    protected String getJitsiRoomId() {
        // The room is chosen in this order: the record's meeting ID, then the roomId extra, then
        // fromUserId when the extra is empty.
        return meetingRecord != null ? meetingRecord.getMeetId() : TextUtils.isEmpty(roomId) ? fromUserId : roomId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the base onCreate has already finished the activity, the views are left unset.
        if (isFinishing()) {
            return;
        }
        ((TextView) findViewById(R.id.tvName)).setText(meetingRecord != null ? meetingRecord.getTitle() : getJitsiRoomId());
        findViewById(R.id.btnHangUp).setOnClickListener(v -> leaveJitsi());
    }
}
