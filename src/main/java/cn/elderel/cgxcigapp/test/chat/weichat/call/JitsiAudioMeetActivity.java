package cn.elderel.cgxcigapp.test.chat.weichat.call;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;

/**
 * A one-to-one voice call: the Jitsi room of the caller (or the room the call names), video off,
 * the other side's name and a hang-up button.
 */
public class JitsiAudioMeetActivity extends JitsiBaseActivity {
    private String roomId;

    @Override
    protected int getLayoutId() {
        return R.layout.meet_activity_jitsi_call;
    }

    @Override
    protected void overrideData() {
        roomId = getIntent().getStringExtra("roomId");
    }

    @Override
    protected void prepareJitsiOptions(Function0<Boolean> audioListener, Function0<Boolean> videoListener) {
        audioListener.apply(false);
        videoListener.apply(true);
    }

    @Override
    protected String getJitsiRoomId() {
        return TextUtils.isEmpty(roomId) ? fromUserId : roomId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        String name = getIntent().getStringExtra("fromUserName");
        ((TextView) findViewById(R.id.tvName)).setText(TextUtils.isEmpty(name) ? toUserId : name);
        findViewById(R.id.btnHangUp).setOnClickListener(v -> leaveJitsi());
    }
}
