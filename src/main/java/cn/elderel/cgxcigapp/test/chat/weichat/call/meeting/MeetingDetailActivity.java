/*
 * Shows one meeting, chosen by the "meetingId" intent extra, and lets the user join it. Each
 * resume calls loadData, which requests TEAM_MEETING_DETAIL and fills the header, member avatars,
 * attachments, remark and time records from the returned MeetingRecord. That record is kept in
 * meetingRecord, where the settings popup and the join handlers read it. Joining first claims the
 * static Jitsi_connecting_second.mCurrentMeetId, refuses while it holds a different id, and clears
 * it when the join request fails. The activity registers on the event bus in onCreate and closes
 * itself when a matching cancellation message arrives.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.meeting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.adapter.AppendixAdapter;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Appendix;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.call.CallConstants;
import cn.elderel.cgxcigapp.test.chat.weichat.call.Jitsi_connecting_second;
import cn.elderel.cgxcigapp.test.chat.weichat.call.adapter.MeetingJoinedMemberHeadAdapter;
import cn.elderel.cgxcigapp.test.chat.weichat.call.adapter.MeetingTimeRecordAdapter;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.MeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.call.view.MeetingDetailMorePopupWindow;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.Call;

public class MeetingDetailActivity extends BaseActivity {

    private AppendixAdapter appendixAdapter;

    /**
     * Sent as conferenceID in both requests, and compared with mCurrentMeetId, the popup's removal
     * broadcast and incoming event meetIds; it is null if the extra was absent.
     */
    private String meetingId;
    private ImageView ivTitleRight;
    private TextView tvTitle;
    private TextView tvCreateTime;
    private TextView tvTotalTime;
    private TextView tvState;
    private ImageView ivMeetingType;
    private TextView tvMeetingType;
    private MeetingJoinedMemberHeadAdapter meetingJoinedMemberHeadAdapter;
    private TextView tvRemark;
    private TextView tvCreateTime2;
    /**
     * Null until the first successful detail response; the popup and the join listeners read
     * whatever record the latest response stored.
     */
    private MeetingRecord meetingRecord;
    private MeetingTimeRecordAdapter meetingTimeRecordAdapter;

    /**
     * Puts the id under "meetingId", the same key onCreate reads back.
     */
    public static void start(Context ctx, String meetingId) {
        Intent intent = new Intent(ctx, MeetingDetailActivity.class);
        intent.putExtra("meetingId", meetingId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_activity_meeting_detail);
        // Read before the views are built because the popup callback and loadData both use this
        // field.
        meetingId = getIntent().getStringExtra("meetingId");
        initActionBar();
        initView();

        // Needed so helloEventBus receives EventMeetingRefresh posts on the main thread.
        EventBusHelper.register(this);
    }

    private void initActionBar() {
        // The system bar is hidden and the layout's own title views, wired below, replace it.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> {
            finish();
        });
        TextView title_center = (TextView) findViewById(R.id.tv_title_center);
        title_center.setText(getString(R.string.team_meeting_detail));

        ivTitleRight = (ImageView) findViewById(R.id.iv_title_right);
        ivTitleRight.setImageResource(R.mipmap.set_icon);
        // Starts hidden so the popup cannot open before meetingRecord is loaded; loadData shows it
        // only for meetings that have not started or have no end time.
        ivTitleRight.setVisibility(View.GONE);
        ivTitleRight.setOnClickListener(v -> {
            // When the popup runs its callback, the screen broadcasts the remove action with the
            // meeting id under "id" and then closes.
            MeetingDetailMorePopupWindow popupWiddow = new MeetingDetailMorePopupWindow(this, meetingRecord, coreManager, () -> {
                Intent intent = new Intent("cn.elderel.cgxcigapp.test.action.update_meeting_fragment_remove");
                intent.putExtra("id", meetingId);
                sendBroadcast(intent);
                finish();
            });
            // Measuring with UNSPECIFIED gives the content a measured width before it is shown,
            // which the offset below needs.
            popupWiddow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            // Shifts the popup left so its right edge lands 40 px past the icon's centre; with
            // popup width 300 and icon width 100, xoff = -(300 - 50 - 40) = -210.
            int xoff = -(popupWiddow.getContentView().getMeasuredWidth() - v.getWidth() / 2 - 40);
            popupWiddow.showAsDropDown(v, xoff, 0);
        });
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvCreateTime = (TextView) findViewById(R.id.tvCreateTime);
        tvTotalTime = (TextView) findViewById(R.id.tvTotalTime);
        tvState = (TextView) findViewById(R.id.tvState);

        ButtonColorChange.textChange(mContext, (TextView) findViewById(R.id.tvState));

        ivMeetingType = (ImageView) findViewById(R.id.ivMeetingType);
        tvMeetingType = (TextView) findViewById(R.id.tvMeetingType);
        RecyclerView rcyMemberHead = (RecyclerView) findViewById(R.id.rcyMemberHead);
        // Avatars are laid out in a single horizontal row.
        rcyMemberHead.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        meetingJoinedMemberHeadAdapter = new MeetingJoinedMemberHeadAdapter(mContext);
        rcyMemberHead.setAdapter(meetingJoinedMemberHeadAdapter);

        RecyclerView rcyAppendix = (RecyclerView) findViewById(R.id.rcyAppendix);
        appendixAdapter = new AppendixAdapter(true);
        rcyAppendix.setAdapter(appendixAdapter);

        tvRemark = (TextView) findViewById(R.id.tvRemark);
        tvCreateTime2 = (TextView) findViewById(R.id.tvCreateTime2);

        RecyclerView rcyMeetingTimeRecord = (RecyclerView) findViewById(R.id.rcyMeetingTimeRecord);
        meetingTimeRecordAdapter = new MeetingTimeRecordAdapter(mContext);
        rcyMeetingTimeRecord.setAdapter(meetingTimeRecordAdapter);

        ButtonColorChange.colorChange(mContext, findViewById(R.id.btnJoinMeeting));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows changes made while the user was on another screen; each
        // resume shows a progress dialog and sends a new request.
        loadData();
    }

    private void loadData() {
        // The dialog is dismissed in both onResponse and onError, so every request path closes it.
        DialogHelper.showDefaulteMessageProgressDialog(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("conferenceID", meetingId);
        HttpUtils.get().url(coreManager.getConfig().TEAM_MEETING_DETAIL)
                .params(map)
                .build()
                .execute(new BaseCallback<MeetingRecord>(MeetingRecord.class) {
                    @Override
                    public void onResponse(ObjectResult<MeetingRecord> result) {
                        DialogHelper.dismissProgressDialog();
                        if (Result.checkSuccess(mContext, result)) {
                            meetingRecord = result.getData();

                            tvTitle.setText(meetingRecord.getTitle());
                            // True only when the start time lies in the future; a start time of 0
                            // makes it false.
                            boolean reserveAndNotStart = meetingRecord.getStartTime() > TimeUtils.sk_time_current_time();
                            // Displays the range as start time, a dash, then getEndTime2, not
                            // getEndTime.
                            tvCreateTime.setText(TimeUtils.milliseconds_to_chat_time_str_meet(meetingRecord.getStartTime()) + "-" +
                                    TimeUtils.milliseconds_to_chat_time_str_meet(meetingRecord.getEndTime2()));
                            // Upcoming meetings and those with endTime 0 show the settings icon
                            // and a state label; others are shown as finished. Example: start in
                            // the future gives the wait text with no click action; start in the
                            // past with endTime 0 gives the join text, which is clickable.
                            if (reserveAndNotStart || meetingRecord.getEndTime() == 0) {
                                ivTitleRight.setVisibility(View.VISIBLE);
                                tvTotalTime.setVisibility(View.GONE);

                                tvState.setText(reserveAndNotStart ? getString(R.string.reserve_meeting_wait_start) : getString(R.string.team_join_meeting));
                                tvState.setVisibility(View.VISIBLE);
                                // Only a started, unended meeting makes the label a join action;
                                // an upcoming one uses btnJoinMeeting instead.
                                if (!reserveAndNotStart) {
                                    tvState.setOnClickListener(v -> {
                                        joinMeeting(meetingRecord);
                                    });
                                }
                            } else {
                                ivTitleRight.setVisibility(View.GONE);
                                if (meetingRecord.getStartTime() == 0) {
                                    meetingRecord.getCreateTime();
                                }

                                tvTotalTime.setText(getString(R.string.team_meeting_finish));
                                tvTotalTime.setVisibility(View.VISIBLE);

                                tvState.setVisibility(View.GONE);
                            }
                            // Types 2 and 3 use the audio icon; every other type uses the video
                            // icon.
                            ivMeetingType.setImageResource(meetingRecord.getType() == 2 || meetingRecord.getType() == 3 ? R.mipmap.im_team_meet_audio2 : R.mipmap.im_team_meet_video2);
                            tvMeetingType.setText(meetingType2Str(meetingRecord.getType()));
                            meetingJoinedMemberHeadAdapter.setData(meetingRecord.getUserIds());
                            // The attachment section appears only when the file list has at least
                            // one entry.
                            if (meetingRecord.getFiles().size() > 0) {
                                List<Appendix> appendices = meetingRecord.getFiles();
                                appendixAdapter.setData(appendices);
                                findViewById(R.id.rlAppendix).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.rlAppendix).setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(meetingRecord.getDetail())) {
                                tvRemark.setText(meetingRecord.getDetail());
                                findViewById(R.id.rlRemark).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.rlRemark).setVisibility(View.GONE);
                            }
                            // Divides the millisecond creation time by 1000 for the seconds-based
                            // formatter; integer division drops the remainder, so 90500 becomes
                            // 90.
                            tvCreateTime2.setText(TimeUtils.sk_time_ss_long_2_str(meetingRecord.getCreateTime() / 1000));

                            // Own records are all shown; other users' records only up to type 2
                            List<MeetingTimeRecordAdapter.Item> itemList = meetingRecord.getAllUserList().stream().flatMap(user -> user.getItemList().stream().filter(item -> TextUtils.equals(user.getUserId(), coreManager.getSelf().getUserId()) || item.getType() <= 2)).sorted((o1, o2) -> (int) (o2.getTime() - o1.getTime())).collect(Collectors.toList());
                            // Maps each call time to its caller name across all users; if two
                            // records share a time, the one read later overwrites the earlier.
                            List<MeetingRecord.User> users = meetingRecord.getAllUserList();
                            Map<Long, String> timeNameMap = new HashMap<>();
                            if (users != null && users.size() > 0) {
                                for (MeetingRecord.User user : users) {
                                    List<MeetingRecord.User.CallRecord> callRecords = user.getCallRecords();
                                    if (callRecords != null && callRecords.size() > 0) {
                                        for (MeetingRecord.User.CallRecord record : callRecords) {
                                            timeNameMap.put(record.getCallTime(), record.getCallFromName());
                                        }
                                    }
                                }
                            }
                            // Only type 2 items get a caller name, and only by an exact time
                            // match; an unmatched time sets the name to null.
                            if (!timeNameMap.isEmpty() && itemList != null && itemList.size() > 0) {
                                for (MeetingTimeRecordAdapter.Item item : itemList) {
                                    if (item.getType() == 2) {
                                        item.setNameFrom(timeNameMap.get(item.getTime()));
                                    }
                                }
                            }
                            // Takes the call records of the first user whose id equals the current
                            // user's; stays null if the current user is not in the list.
                            List<MeetingRecord.User.CallRecord> callRecords = null;
                            for (MeetingRecord.User user : meetingRecord.getAllUserList()) {
                                if (TextUtils.equals(user.getUserId(), coreManager.getSelf().getUserId())) {
                                    callRecords = user.getCallRecords();
                                    break;
                                }
                            }
                            // Type 9999 items are removed only after naming, so the naming pass
                            // above still sees them.
                            List<MeetingTimeRecordAdapter.Item> realItemList = new ArrayList<>();
                            if (itemList != null && itemList.size() > 0) {
                                for (MeetingTimeRecordAdapter.Item item : itemList) {
                                    if (item.getType() != 9999) {
                                        realItemList.add(item);
                                    }
                                }
                            }
                            // The adapter receives the sorted, filtered items together with the
                            // current user's own call records.
                            meetingTimeRecordAdapter.setData(realItemList, callRecords);

                            // The join button appears only for meetings that have not started yet;
                            // started meetings are joined through the state label instead.
                            findViewById(R.id.btnJoinMeeting).setVisibility(reserveAndNotStart ? View.VISIBLE : View.GONE);
                            findViewById(R.id.btnJoinMeeting).setOnClickListener(v -> {
                                joinMeeting(meetingRecord);
                            });
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network failure the views keep whatever the previous load put
                        // there.
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }


    private void joinMeeting(MeetingRecord record) {
        // A different id already held means another call is active, so this shows a toast and
        // stops; the same id or null proceeds.
        if (Jitsi_connecting_second.mCurrentMeetId != null) {
            if (!Jitsi_connecting_second.mCurrentMeetId.equals(meetingId)) {
                ToastUtil.showToast(mContext,"你已在另一个会议中");
                return;
            }

        }
        // Claimed before the request so a second tap cannot start another meeting; the overload
        // below clears it on failure.
        Jitsi_connecting_second.mCurrentMeetId=meetingId;
        // The current user owns the meeting when their id matches the record's creator id.
        boolean isOwner=TextUtils.equals(coreManager.getSelf().getUserId(), record.getUserId());
        // Chooses the camera and silence flags by type: 2 and 3 send camera 0 and silence 1; 4
        // sends 1 and 1 for the owner, 0 and 0 otherwise; any other type sends 1 and 1.
        if (record.getType() == 2) {//语音
            joinMeeting(meetingId, 0, 1);
        } else if(record.getType() == 3){
            joinMeeting(meetingId, 0, 1);//多人语音
        }else if( record.getType() == 4){
            joinMeeting(meetingId, isOwner?1:0, isOwner?1:0);//直播
        } else {
            joinMeeting(meetingId, 1, 1);
        }
    }

    /**
     * Sends the two flags as the strings "0" or "1" along with the conference id.
     */
    private void joinMeeting(String conferenceId, int camera, int silence) {
        DialogHelper.showDefaulteMessageProgressDialog(mContext);
        Map<String, String> map = new HashMap<>();
        map.put("conferenceID", conferenceId);
        map.put("camera", String.valueOf(camera));
        map.put("silence", String.valueOf(silence));
        HttpUtils.get().url(coreManager.getConfig().TEAM_JOIN_MEETING)
                .params(map)
                .build()
                .execute(new BaseCallback<MeetingRecord>(MeetingRecord.class) {

                    @Override
                    public void onResponse(ObjectResult<MeetingRecord> result) {
                        DialogHelper.dismissProgressDialog();
                        if (Result.checkSuccess(mContext, result)) {
                            // Uses the record from the join response, not the one loaded by
                            // loadData.
                            MeetingRecord record = result.getData();
                            int callType = CallConstants.fromMeetingRecordType(record.getType());
                            // The fourth argument is true when the current user did not create the
                            // meeting; the whole record is passed along as a JSON string.
                            Jitsi_connecting_second.start(mContext, callType, "", !TextUtils.equals(record.getUserId(), coreManager.getSelf().getUserId()), JSON.toJSONString(record));
                        } else {
                            // Releases the claim so a later join attempt is not blocked.
                            Jitsi_connecting_second.mCurrentMeetId = null;
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        // A network failure releases the claim the same way as a rejected
                        // response.
                        Jitsi_connecting_second.mCurrentMeetId = null;
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    /**
     * Any type other than 2, 3 or 4 falls through to the video conference label.
     */
    private String meetingType2Str(int meetingType) {
        if (meetingType == 2) {
            return getString(R.string.chat_audio_conference);
        } else if(meetingType == 3){
            //多人语音
            return getString(R.string.name_talk);
        }else if(meetingType == 4){
            return getString(R.string.live_call);
        } else {
            return getString(R.string.chat_video_conference);
        }
    }

    /**
     * 在主线程中处理（取消预约视频会议通知）
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventMeetingRefresh event) {
        ChatMessage message = event.getChatMessage();
        // Only messages of type 196 are handled; all other types are ignored.
        if (message.getType() == 196) {
            // Content that fails to parse throws into the empty catch, so the screen stays open.
            try {
                MeetingRecord item = JSON.parseObject(message.getContent(), MeetingRecord.class);
                // Closes only when the message's meetId equals this screen's id, after a toast
                // that includes the sender's user name.
                if (item != null && TextUtils.equals(item.getMeetId(), meetingId)) {
                    ToastUtil.showToast(mContext, getString(R.string.reserve_meeting_title_cancel, item.getUserName()));
                    finish();
                }
            } catch (Exception ignore) {

            }
        }
    }
}
