/*
 * Shows a booked meeting's details and offers ways to pass them on. start hands in a MeetingRecord
 * as JSON; onCreate parses it and closes the screen if that fails. initView then fills the views
 * and appends the same strings to shareMsgBuild. The static showShareReserveMeeting chooses the
 * route. If the meeting starts later, a dialog offers in-app sending or the system share sheet.
 * Otherwise an invite-to-join message goes straight to the in-app message screen. Two more buttons
 * copy the meeting id or the link to the clipboard.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.reserve;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.call.CallConstants;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.MeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.db.MessageUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.InstantMessageActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AppUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.CircleImageView;
import cn.elderel.cgxcigapp.test.chat.weichat.view.MeetingShareDialog;

import com.alibaba.fastjson.JSON;

public class ShareReserveMeetingActivity extends BaseActivity {
    private MeetingRecord meetingRecord;
    /**
     * Text version of the page, appended in the order the views are filled.
     */
    private StringBuilder shareMsgBuild = new StringBuilder();

    public static void start(Context ctx, String jsonMeetingRecord) {
        Intent intent = new Intent(ctx, ShareReserveMeetingActivity.class);
        intent.putExtra("json", jsonMeetingRecord);
        ctx.startActivity(intent);
    }

    public static void showShareReserveMeeting(Context ctx, MeetingRecord meetingRecord) {
        // Only a start time strictly after the current time opens the dialog. An equal or earlier
        // start goes to the invite branch.
        if (meetingRecord.getStartTime() > TimeUtils.sk_time_current_time()) {
            new MeetingShareDialog(ctx, new MeetingShareDialog.OnSelectItemListener() {
                @Override
                public void tv1Click() {
                    // 生成可发送的文本消息
                    String shareMsg = MessageUtil.generateShareMeetingMessage(CoreManager.requireSelf(ctx).getUserId(), meetingRecord);
                    if (shareMsg == null || shareMsg.length() == 0) {
                        shareMsg = MessageUtil.generateShareMeetingMessage(CoreManager.requireSelf(ctx).getUserId(), meetingRecord);
                    }

                    if (!TextUtils.isEmpty(shareMsg)) {
                        InstantMessageActivity.start(ctx, "10010", shareMsg, true);
                    }
                }

                @Override
                public void tv2Click() {
                    Intent share = new Intent();
                    // A plain-text ACTION_SEND whose body comes from CallConstants.getShareMsg.
                    // The chooser lets the user pick the target app.
                    share.setAction("android.intent.action.SEND");
                    share.setType("text/plain");
                    share.putExtra("android.intent.extra.TEXT", CallConstants.getShareMsg(ctx, meetingRecord));
                    share = Intent.createChooser(share, "Share To");
                    ctx.startActivity(share);
                }
            }).show();
        } else {//过期
            // The invite is built from the meeting's real type and id. If it comes back empty,
            // only an "unknown" toast is shown.
            String inviteMsg = MessageUtil.generateInviteJoinMeetingMessage(CoreManager.requireSelf(ctx).getUserId(), meetingRecord.getRealType(),
                    "", meetingRecord.getMeetId());
            if (!TextUtils.isEmpty(inviteMsg)) {
                InstantMessageActivity.start(ctx, "10010", inviteMsg, true);
            } else {
                ToastUtil.showToast(ctx, ctx.getString(R.string.unknown));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_reserve_meeting);
        // A missing or unparsable extra gives null. The early return keeps initActionBar and
        // initView, which both read meetingRecord, from running.
        meetingRecord = JSON.parseObject(getIntent().getStringExtra("json"), MeetingRecord.class);
        if (meetingRecord == null) {
            ToastUtil.showToast(mContext, getString(R.string.unknown));
            finish();
            return;
        }
        initActionBar();
        initView();
    }

    private void initActionBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(getString(R.string.reserve_success));
    }

    private void initView() {
        TextView tvTitle = findViewById(R.id.tvTitle);
        String title = getString(R.string.reserve_meeting_share_title, AppUtils.getAppName());
        tvTitle.setText(title);

        CircleImageView ivHead = findViewById(R.id.ivHead);
        AvatarHelper.getInstance().displayAvatar(coreManager.getSelf().getNickName(), coreManager.getSelf().getUserId(), ivHead, true);

        TextView tvDesc = findViewById(R.id.tvDesc);
        String desc = getString(R.string.reserve_meeting_share_desc, coreManager.getSelf().getNickName());
        tvDesc.setText(desc);

        // The message puts the description before the title, which is the reverse of the on-screen
        // order.
        shareMsgBuild.append(desc).append(title);

        TextView tvSubject = findViewById(R.id.tvSubject);
        String subject = meetingRecord.getTitle();
        tvSubject.setText(subject);

        shareMsgBuild.append("\n").append(getString(R.string.team_meeting_title)).append(": ").append(subject);

        TextView tvStartTime = findViewById(R.id.tvStartTime);
        String startTime = TimeUtils.long_to_yMdHm_str(meetingRecord.getStartTime());
        tvStartTime.setText(startTime);

        TextView tvEndTime = findViewById(R.id.tvEndTime);
        // The end time comes from getEndTime2.
        String endTime = TimeUtils.long_to_yMdHm_str(meetingRecord.getEndTime2());
        tvEndTime.setText(endTime);

        shareMsgBuild.append("\n").append(getString(R.string.reserve_meeting_time)).append(": ").append(startTime).append(" - ").append(endTime);


        TextView tvLink = findViewById(R.id.tvLink);
        // The link is the configured server followed by "/" and the meeting id. For example,
        // server value S and id 123 give "S/123".
        String meetingLink = coreManager.getConfig().JitsiServer + "/" + meetingRecord.getMeetId();
        tvLink.setText(meetingLink);

        shareMsgBuild.append("\n").append("\n").append(getString(R.string.reserve_meeting_click_link_join_copy)).append("\n").append(meetingLink);

        TextView tvGuide = findViewById(R.id.tvGuide);
        String guide = getString(R.string.reserve_meeting_input_id1, AppUtils.getAppName());
        tvGuide.setText(guide);

        TextView tvMeetingId = findViewById(R.id.tvMeetingId);
        String meetingIdStr = getString(R.string.reserve_meeting_input_id2, AppUtils.getAppName(), meetingRecord.getMeetId());
        tvMeetingId.setText(meetingIdStr);

        shareMsgBuild.append("\n").append(guide).append("\n").append(meetingIdStr);

        ButtonColorChange.colorChange(mContext, findViewById(R.id.btnShare));
        // The share button reuses the same static routing, with this activity as the context.
        findViewById(R.id.btnShare).setOnClickListener(v -> showShareReserveMeeting(mContext, meetingRecord));

        findViewById(R.id.bt_copy_meet_id).setOnClickListener(v -> {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies only the raw meeting id, with the fixed clip label "label".
            ClipData clipData = ClipData.newPlainText("label", meetingRecord.getMeetId());
            // 将ClipData内容放到系统剪贴板里
            clipboardManager.setPrimaryClip(clipData);

            Toast.makeText(this, "会议ID已复制到粘贴板", Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.bt_copy_meet_link).setOnClickListener(v -> {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            // Copies the same link string that tvLink shows.
            ClipData clipData = ClipData.newPlainText("label", meetingLink);
            // 将ClipData内容放到系统剪贴板里
            clipboardManager.setPrimaryClip(clipData);

            Toast.makeText(this, "会议链接已复制到粘贴板", Toast.LENGTH_SHORT).show();
        });
    }
}
