/*
 * Rings for an incoming call or meeting invitation and lets the user answer or refuse. onCreate
 * copies all call data from the intent extras into fields, marks JitsistateMachine.isInCalling and
 * registers on EventBus. answer and refuse both stop the bell before leaving. A MessageHangUpPhone
 * from either party resets the shared call state and closes the screen. The EventBus registration
 * made in onCreate is undone in onDestroy.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.audio.NoticeVoicePlayer;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;

/**
 * The incoming call screen: who calls and how (Audio_Or_Video_Or_Meet: 1 voice, 2 video, or the
 * meeting's call type with isMeeting), answer or refuse. Answering opens the call
 * (Jitsi_connecting_second.start); refusing tells the caller (103 voice, 113 video). The caller
 * hanging up first (MessageHangUpPhone) closes the screen.
 */
public class JitsiIncomingcall extends BaseActivity {
    private int type;
    private boolean isMeeting;
    private String fromUserId;
    private String toUserId;
    private String serviceId;
    private String realToId;
    private String name;
    private String roomId;
    private String meetUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_activity_incoming_call);
        // A missing type defaults to 1, a voice call.
        type = getIntent().getIntExtra("Audio_Or_Video_Or_Meet", 1);
        isMeeting = getIntent().getBooleanExtra("isMeeting", false);
        fromUserId = getIntent().getStringExtra("fromuserid");
        toUserId = getIntent().getStringExtra("touserid");
        serviceId = getIntent().getStringExtra("serviceId");
        realToId = getIntent().getStringExtra("realToId");
        name = getIntent().getStringExtra("name");
        roomId = getIntent().getStringExtra("roomId");
        meetUrl = getIntent().getStringExtra("meetUrl");
        ((TextView) findViewById(R.id.tvName)).setText(name);
        ((TextView) findViewById(R.id.tvType)).setText(isMeeting ? getString(R.string.meeting_invite_incoming)
                : getString(CallConstants.isAudio(type) ? R.string.voice_call : R.string.video_call));
        findViewById(R.id.btnAnswer).setOnClickListener(v -> answer());
        findViewById(R.id.btnRefuse).setOnClickListener(v -> refuse());
        JitsistateMachine.isInCalling = true;
        EventBus.getDefault().register(this);
    }

    private void answer() {
        NoticeVoicePlayer.getInstance().stopBell();
        // For a meeting, fromUserId is stored as meetId and toUserId as userId in a small JSON
        // record for the call screen; a one-to-one call instead passes on every field this screen
        // was given.
        if (isMeeting) {
            JSONObject record = new JSONObject();
            record.put("meetId", fromUserId);
            record.put("userId", toUserId);
            Jitsi_connecting_second.start(this, type, roomId, true, JSON.toJSONString(record));
        } else {
            Jitsi_connecting_second.start(this, serviceId, realToId, fromUserId, toUserId, type, meetUrl, true, name, roomId);
        }
        // finish runs after the call screen is started, so this screen leaves the back stack;
        // isInCalling is not reset here because the call goes on.
        finish();
    }

    private void refuse() {
        NoticeVoicePlayer.getInstance().stopBell();
        // A meeting invitation is declined without any signal; only a one-to-one call sends 103
        // (voice) or 113 (video) back, with a call length of 0.
        if (!isMeeting) {
            EventBus.getDefault().post(new MessageEventCancelOrHangUp(CallConstants.isAudio(type) ? 103 : 113,
                    serviceId, realToId, toUserId, getString(R.string.meeting_call_refused), 0));
        }
        JitsistateMachine.reset();
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageHangUpPhone message) {
        // The sender is compared with both ids, so a hang-up signal from either side of this call
        // closes the screen, and signals from other users are ignored.
        if (TextUtils.equals(message.chatMessage.getFromUserId(), toUserId) || TextUtils.equals(message.chatMessage.getFromUserId(), fromUserId)) {
            JitsistateMachine.reset();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
