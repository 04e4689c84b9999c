/*
 * Lets the user fill in a meeting form and post it to the server. The form holds a subject,
 * participants, type, start and end time, reminder minutes, a remark and up to five attachments,
 * and starts either empty or prefilled from a MeetingRecord passed as JSON. onCreate parses the
 * intent extras, and initView fills the views and the shared fields from them. onClick sends each
 * row to a picker dialog, another screen or the submit path. Attachments arrive through
 * onActivityResult or the EventBus video handler and go into uploadSingle, which adds each to the
 * adapter and keeps it in uploadingFile until its upload callback removes it. reserve refuses to
 * submit while that map is non-empty, builds the parameter map, picks the reserve or update
 * endpoint, and on success opens the share screen and finishes.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.reserve;

import Jni.VideoUitls;

import VideoHandle.OnEditorListener;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.adapter.AppendixAdapter;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Appendix;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.event.MessageLocalVideoFile;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.event.MessageVideoFile;
import cn.elderel.cgxcigapp.test.chat.weichat.call.CallConstants;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventRemindRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.MeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.CompressorHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.groupchat.SelectContactsActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.Cancelable;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PlayUploadUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.RecorderUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.UiUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.UploadFuture;
import cn.elderel.cgxcigapp.test.chat.weichat.util.VideoCompressUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.log.FileUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.video.VideoRecorderActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.view.AddAppendixDialog;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SelectFileActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SelectMeetingTypeDialog;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SelectionFrame;
import cn.elderel.cgxcigapp.test.chat.weichat.view.datepicker.DatePickDialog;
import cn.elderel.cgxcigapp.test.chat.weichat.view.photopicker.SelectModel;
import cn.elderel.cgxcigapp.test.chat.weichat.view.photopicker.intent.PhotoPickerIntent;
import cn.elderel.cgxcigapp.test.util.GsonUtil;
import cn.elderel.cgxcigapp.test.util.LogUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import okhttp3.Call;

/**
 * 预约会议
 */
public class ReserveMeetingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These request codes tell onActivityResult which source a result came from: camera capture,
     * album pick or the system document picker. Request code 999 is handled there by a literal
     * case of its own.
     */
    private static final int REQUEST_CODE_CAPTURE_PHOTO = 1;
    private static final int REQUEST_CODE_PICK_PHOTO = 2;
    private static final int REQUEST_CODE_SELECT_FILE = 3;
    /**
     * from  MeetingRecord
     */
    private MeetingRecord meetingRecord;

    /**
     * Index 0 always holds the current user, because both initView branches and the 999 result
     * case add it first. reserve sends these user IDs as a comma list, and the participant row
     * passes them to the contact picker.
     */
    private final List<Friend> participant = new ArrayList<>();
    private EditText etSubject;
    private TextView tvParticipantName, tvParticipantCount;
    private TextView tvMeetingType;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvRemind;
    private EditText etRemark;
    /**
     * Maps each attachment whose upload is still running to a handle that can cancel it. An entry
     * leaves the map when its upload succeeds or fails, or when the user removes the attachment. A
     * callback that finds no entry does nothing, so the late result of a cancelled upload is
     * ignored.
     */
    private final Map<Appendix, Cancelable> uploadingFile = new HashMap<>();

    /**
     * Caps the attachment count. The add row is hidden once the adapter holds this many items, and
     * the photo picker and file selector are each given only the remaining slots.
     */
    private final int maxUploadCount = 5;
    private AppendixAdapter appendixAdapter;
    /**
     * Starts at 1, is replaced by the record's type when editing, and is changed through the type
     * dialog. reserve sends it as the "type" parameter.
     */
    private int meetType = 1;
    /**
     * Minutes before the start at which reminders fire. A new meeting starts with the single value
     * 15, an edited one with the record's list, and an EventRemindRefresh event replaces it.
     * reserve sends it comma-joined as "minutesFront".
     */
    private List<Integer> values = new ArrayList<>();
    /**
     * When editing a record that has files, this becomes the record's own file list. uploadSingle
     * reads the existing names from it to choose a new file name, and reserve serializes it as
     * "files".
     */
    private List<Appendix> appendices = new ArrayList<>();
    /**
     * Only changes the title and the button wording. Whether submit uses the update endpoint
     * depends solely on meetingRecord being non-null.
     */
    private boolean fromEdit = false;
    /** The chosen start and end, "yyyy-MM-dd" and "HH:mm". */
    private String selectedStartDate;
    private String selectedStartTime;
    private String selectedEndDate;
    private String selectedEndTime;

    /**
     * Opens the form with an empty JSON extra, for a new reservation.
     */
    public static void start(Context ctx) {
        start(ctx, "");
    }

    /**
     * Given record JSON, the form is prefilled and submit takes the update path with the record
     * id. Title and button keep their reserve wording because fromEdit stays false.
     */
    public static void start(Context ctx, String json) {
        Intent intent = new Intent(ctx, ReserveMeetingActivity.class);
        intent.putExtra("json", json);
        ctx.startActivity(intent);
    }

    /**
     * Same as start, but also sets fromEdit, so the title shows the update text and the button
     * shows the confirm text.
     */
    public static void startEdit(Context ctx, String json) {
        Intent intent = new Intent(ctx, ReserveMeetingActivity.class);
        intent.putExtra("json", json);
        intent.putExtra("fromEdit", true);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reserve_meeting);
        String json = getIntent().getStringExtra("json");
        // Both extras are read before initActionBar and initView, because initActionBar reads
        // fromEdit and initView reads meetingRecord.
        fromEdit = getIntent().getBooleanExtra("fromEdit", false);
        meetingRecord = JSON.parseObject(json, MeetingRecord.class);
        initActionBar();
        initView();
        // Registers only after the views and the adapter exist, since both event handlers write to
        // tvRemind or call uploadSingle, which uses appendixAdapter.
        EventBusHelper.register(this);
    }

    @Override
    protected void onDestroy() {
        // Stops EventBus delivery so no event reaches this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initActionBar() {
        // Hides the built-in action bar; the layout's own title row with its back icon takes its
        // place.
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        if (fromEdit) {
            tvTitle.setText(getString(R.string.reserve_meeting_update));
        } else {
            tvTitle.setText(getString(R.string.reserve_meeting));
        }
    }

    private void initView() {
        etSubject = (EditText) findViewById(R.id.etSubject);
        if (meetingRecord != null) {
            etSubject.setText(meetingRecord.getTitle());
            // Puts the cursor after the prefilled subject so typing continues at the end.
            etSubject.setSelection(meetingRecord.getTitle().length());
        }
        tvParticipantName = (TextView) findViewById(R.id.tvParticipantName);
        tvParticipantCount = (TextView) findViewById(R.id.tvParticipantCount);
        // Edit path: the current user goes first, then each user ID of the record other than self
        // that has a local Friend record. IDs without a Friend record are dropped from the list.
        if (meetingRecord != null) {
            Friend my = new Friend();
            my.setUserId(coreManager.getSelf().getUserId());
            my.setNickName(coreManager.getSelf().getNickName());
            participant.add(0, my);
            StringBuilder stringBuilder = new StringBuilder();
            List<String> userList = meetingRecord.getUserIds();
            for (int i = 0; i < userList.size(); i++) {
                if (!TextUtils.equals(userList.get(i), coreManager.getSelf().getUserId())) {
                    Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), userList.get(i));
                    if (friend != null) {
                        participant.add(friend);
                    }
                }
            }
            // Shows at most the first two names joined by "、". For example, [me, A, B] gives
            // "me、A": index 0 adds the separator, index 1 adds none, and index 2 is skipped. A
            // single participant shows only their name.
            for (int i = 0; i < participant.size(); i++) {
                if (participant.size() == 1) {
                    stringBuilder.append(participant.get(i).getShowName());
                } else if (i <= 1) {
                    stringBuilder.append(participant.get(i).getShowName())
                            .append(i == 0 ? "、" : "");
                }
            }
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                tvParticipantName.setText(stringBuilder.toString());
            }
            // The count text appears only with more than two people and includes self in the
            // total. With [me, A, B] it is built from 3.
            if (participant.size() <= 2) {
                tvParticipantCount.setVisibility(View.GONE);
            } else {
                tvParticipantCount.setText(getString(R.string.more_people, participant.size()));
                tvParticipantCount.setVisibility(View.VISIBLE);
            }
        } else {
            // New meeting: only the current user takes part, so their nickname is shown directly
            // and the count stays hidden.
            Friend my = new Friend();
            my.setUserId(coreManager.getSelf().getUserId());
            my.setNickName(coreManager.getSelf().getNickName());
            participant.add(my);
            tvParticipantName.setText(coreManager.getSelf().getNickName());
            tvParticipantCount.setVisibility(View.GONE);
        }
        tvMeetingType = (TextView) findViewById(R.id.tvMeetingType);
        if (meetingRecord != null) {
            meetType = meetingRecord.getType();
        }
        // The label comes from CallConstants for whatever meetType holds, the default 1 or the
        // record's type.
        tvMeetingType.setText(CallConstants.fromMeetingRecordStr(mContext, meetType));

        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);
        if (meetingRecord != null) {
            // The stored start is formatted as "date time" and split on the space into the two
            // selected fields. The end below is read the same way from getEndTime2.
            String start = TimeUtils.long_to_yMdHm_str(meetingRecord.getStartTime());
            String[] time = start.split(" ");
            selectedStartDate = time[0];
            selectedStartTime = time[1];
            tvStartTime.setText(selectedStartDate + " " + selectedStartTime);

            String end = TimeUtils.long_to_yMdHm_str(meetingRecord.getEndTime2());
            String[] time2 = end.split(" ");
            selectedEndDate = time2[0];
            selectedEndTime = time2[1];
            tvEndTime.setText(selectedEndDate + " " + selectedEndTime);
        }
        tvRemind = (TextView) findViewById(R.id.tvRemind);
        if (meetingRecord != null) {
            // Editing takes the record's reminder list. A new meeting appends 15 to the initially
            // empty list.
            values = meetingRecord.getMinutesFrontList();
        } else {
            values.add(15);
        }
        tvRemind.setText(SelectRemindActivity.Item.getLabel(mContext, values));
        RecyclerView rcyAppendix = (RecyclerView) findViewById(R.id.rcyAppendix);
        rcyAppendix.setAdapter(appendixAdapter = new AppendixAdapter(false));
        // The record's files are adopted only when there is at least one; otherwise the empty list
        // is kept.
        if (meetingRecord != null && meetingRecord.getFiles().size() > 0) {
            appendices = meetingRecord.getFiles();
        }
        appendixAdapter.setData(appendices);
        // A record that already has five or more files opens with the add row hidden.
        if (getCurrentAppendixCount() >= maxUploadCount) {
            findViewById(R.id.rlAddAppendix).setVisibility(View.GONE);
        }
        // When the user removes an attachment, any running upload for it is cancelled. Its map
        // entry is also dropped, so a later callback is ignored. The add row comes back once the
        // count is under the cap.
        appendixAdapter.setOnRemoveAppendixListener(appendix -> {
            Cancelable cancelable = uploadingFile.remove(appendix);
            if (cancelable != null) {
                cancelable.cancel();
            }
            if (getCurrentAppendixCount() < maxUploadCount) {
                findViewById(R.id.rlAddAppendix).setVisibility(View.VISIBLE);
            }
        });
        etRemark = (EditText) findViewById(R.id.etRemark);
        if (meetingRecord != null) {
            etRemark.setText(meetingRecord.getDetail());
            etRemark.setSelection(meetingRecord.getDetail().length());
        }
        ButtonColorChange.colorChange(mContext, findViewById(R.id.btnReserve));
        findViewById(R.id.rlParticipant).setOnClickListener(this);
        findViewById(R.id.rlSelectMeetingType).setOnClickListener(this);
        findViewById(R.id.rlStartTime).setOnClickListener(this);
        findViewById(R.id.rlEndTime).setOnClickListener(this);
        findViewById(R.id.rlAddAppendix).setOnClickListener(this);
        findViewById(R.id.rlRemind).setOnClickListener(this);
        findViewById(R.id.btnReserve).setOnClickListener(this);
        if (fromEdit) {
            ((Button) findViewById(R.id.btnReserve)).setText(getString(R.string.confirm));
        }
    }

    @Override
    public void onClick(View view) {
        if (!UiUtils.isNormalClick(view)) {
            return;
        }
        if (R.id.rlParticipant == view.getId()) {
            // Sends the IDs of the current participants, self included, as a JSON array so the
            // contact picker opens with them.
            List<String> list = new ArrayList<>();
            for (Friend f : participant) {
                list.add(f.getUserId());
            }
            // 处理参与人
            SelectContactsActivity.start(ReserveMeetingActivity.this, JSON.toJSONString(list));
        } else if (R.id.rlSelectMeetingType == view.getId()) {
            // 选择会议类型
            new SelectMeetingTypeDialog(mContext, meetType, integer -> {
                meetType = integer;
                tvMeetingType.setText(CallConstants.fromMeetingRecordStr(mContext, integer));
            }).show();
        } else if (R.id.rlStartTime == view.getId()) {
            // 选择会议时间
            DatePickDialog dialog = new DatePickDialog(this);
            // A start at or before the current time is rejected with a toast and the dialog stays
            // open. If an end exists and the new start is at or after it, the end is cleared so it
            // must be picked again. For example, with the end at 10:00, a start of 10:00 clears
            // it.
            dialog.setOnDatePickListener((date1, time1) -> {
                long selectTime = TimeUtils.sk_time_yMdHm_str_to_long(date1 + " " + time1);
                long nowTime = System.currentTimeMillis();
                if (selectTime <= nowTime) {
                    ToastUtil.showToast(mContext, getString(R.string.start_time_tip1));
                    return;
                } else if (!TextUtils.isEmpty(selectedEndDate) && selectTime >= TimeUtils.sk_time_yMdHm_str_to_long(selectedEndDate + " " + selectedEndTime)) {
                    selectedEndDate = "";
                    selectedEndTime = "";
                    tvEndTime.setText("");
                }
                dialog.dismiss();
                selectedStartDate = date1;
                selectedStartTime = time1;
                tvStartTime.setText(selectedStartDate + " " + selectedStartTime);
            });
            dialog.show();
            // Uses 5-minute steps, which match the rounding applied to the default start below.
            dialog.changeMinuteGap(5);
            dialog.changeMode(10);
            // With no start chosen yet, the dialog preselects the current time rounded up to a
            // 5-minute mark.
            if (TextUtils.isEmpty(selectedStartDate)) {
                String datetime = TimeUtils.long_to_yMdHm_str(System.currentTimeMillis());
                String[] time = datetime.split(" ");
                int hour = Integer.parseInt(time[1].split(":")[0]);
                int minute = Integer.parseInt(time[1].split(":")[1]);
                minute += 5;
                // Rounds the default start up to the next 5-minute mark, always later than the
                // current minute. For example, 14:07 becomes 12 and then 10, giving 14:10; 14:55
                // becomes 60, which rolls over to 15:00; 23:55 rolls over to the next day's 00:00.
                minute = minute - minute % 5;
                if (minute >= 60) {
                    hour += 1;
                    minute = 0;
                }
                // The hour reaches 24 only when the original time was 23:55 or later. In that case
                // now plus five minutes already falls on the next day, so its date part gives the
                // right date.
                if (hour >= 24) {
                    hour = 0;
                    time[0] = TimeUtils.long_to_yMdHm_str(System.currentTimeMillis() + 5 * 60 * 1000).split(" ")[0];
                }
                time[1] = TimeUtils.formatHM(hour, minute);
                dialog.setSelectedDate(time[0], time[1]);
            } else {
                dialog.setSelectedDate(selectedStartDate, selectedStartTime);
            }
        } else if (R.id.rlEndTime == view.getId()) {
            // An end cannot be picked before a start exists, because the end is both checked
            // against the start and defaulted from it.
            if (TextUtils.isEmpty(selectedStartDate)) {
                ToastUtil.showToast(mContext, getString(R.string.end_time_tip1));
                return;
            }
            DatePickDialog dialog = new DatePickDialog(this);
            dialog.changeMinuteGap(5);
            // An end at or before the start is rejected with a toast and the dialog stays open; a
            // valid end is stored and shown.
            dialog.setOnDatePickListener((date, time) -> {
                long startTimeLong = TimeUtils.sk_time_yMdHm_str_to_long(selectedStartDate + " " + selectedStartTime);
                long endTimeLong = TimeUtils.sk_time_yMdHm_str_to_long(date + " " + time);
                if (endTimeLong <= startTimeLong) {
                    ToastUtil.showToast(mContext, getString(R.string.end_time_tip2));
                } else {
                    dialog.dismiss();
                    selectedEndDate = date;
                    selectedEndTime = time;
                    tvEndTime.setText(selectedEndDate + " " + selectedEndTime);
                }
            });
            dialog.show();
            dialog.changeMinuteGap(5);
            dialog.changeMode(10);
            // With no end chosen yet, the dialog preselects the start plus 30 minutes. A start of
            // 14:10 gives 14:40, and 23:50 gives 00:20 on the next day, because the sum is made on
            // milliseconds.
            if (TextUtils.isEmpty(selectedEndDate)) {
                long startTimeLong = TimeUtils.sk_time_yMdHm_str_to_long(selectedStartDate + " " + selectedStartTime);
                String datetime = TimeUtils.long_to_yMdHm_str(startTimeLong + 30 * 60 * 1000);
                String[] time = datetime.split(" ");
                dialog.setSelectedDate(time[0], time[1]);
            } else {
                dialog.setSelectedDate(selectedEndDate, selectedEndTime);
            }
        } else if (R.id.rlAddAppendix == view.getId()) {
            addAppendix();
        } else if (R.id.rlRemind == view.getId()) {
            // 处理会议提醒
            SelectRemindActivity.start(mContext, JSON.toJSONString(values));
        } else if (R.id.btnReserve == view.getId()) {
            // 预约或确认
            reserve();
        }
    }

    private void reserve() {
        // Blocks submission while any upload is still running, so no attachment is sent without
        // its URL.
        if (uploadingFile.size() > 0) {
            ToastUtil.showToast(mContext, getString(R.string.reserve_meeting_upload_tip));
            return;
        }
        String subject = etSubject.getText().toString();
        if (TextUtils.isEmpty(subject)) {
            ToastUtil.showToast(mContext, getString(R.string.team_meeting_meeting_title_cannot_null));
            return;
        }

        // Checks run in this order: subject, then start, then end. Each failure returns with a
        // toast before anything is posted.
        Map<String, String> params = new HashMap<>();
        params.put("title", subject);
        List<String> list = new ArrayList<>();
        for (Friend f : participant) {
            list.add(f.getUserId());
        }
        // Joins the participant IDs with commas, the current user first.
        params.put("userIds", TextUtils.join(",", list));
        params.put("type", String.valueOf(meetType));
        if (TextUtils.isEmpty(selectedStartDate)) {
            ToastUtil.showToast(mContext, getString(R.string.start_time_tip3));
            return;
        }
        params.put("startTime", String.valueOf(TimeUtils.sk_time_yMdHm_str_to_long(selectedStartDate + " " + selectedStartTime)));
        if (TextUtils.isEmpty(selectedEndDate)) {
            ToastUtil.showToast(mContext, getString(R.string.end_time_tip3));
            return;
        }
        params.put("endTime2", String.valueOf(TimeUtils.sk_time_yMdHm_str_to_long(selectedEndDate + " " + selectedEndTime)));
        // For a new meeting "files" is sent only when attachments exist. When editing, the key is
        // always sent and is blank if the list is empty.
        String fileStr = "";
        if (appendices != null && appendices.size() > 0) {
            fileStr = JSON.toJSONString(appendices);
            params.put("files", fileStr);
        }
        if (meetingRecord != null) {
            params.put("files", fileStr);
        }
        params.put("minutesFront", TextUtils.join(",", values));
        // When editing, "detail" is always sent and is blank unless a remark was entered; a new
        // meeting omits it when the remark is empty.
        if (meetingRecord != null) {
            params.put("detail", "");
        }
        String remark = etRemark.getText().toString();
        if (!TextUtils.isEmpty(remark)) {
            params.put("detail", remark);
        }

        // Update path: the record's meet id is added and a SelectionFrame asks the user. Both
        // buttons submit to the update URL: cancel with flag 0 and confirm with flag 1.
        if (meetingRecord != null) {
            // 二次编辑
            params.put("id", meetingRecord.getMeetId());
            final String url = coreManager.getConfig().TEAM_MEETING_RESERVE_UPDATE;
            SelectionFrame mSF = new SelectionFrame(mContext);
            mSF.setSomething(
                    getString(R.string.reserve_meeting_update),
                    getString(R.string.reserve_meeting_update_tip1),
                    new SelectionFrame.OnSelectionFrameClickListener() {
                        @Override
                        public void cancelClick() {
                            params.put("flag", String.valueOf(0));
                            reserve(params, url);
                        }

                        @Override
                        public void confirmClick() {
                            params.put("flag", String.valueOf(1));
                            reserve(params, url);
                        }
                    });
            mSF.show();
        } else {
            final String url = coreManager.getConfig().TEAM_MEETING_RESERVE;
            reserve(params, url);
        }
    }

    /**
     * Posts the parameters behind a progress dialog. On a successful result it broadcasts the
     * meeting-fragment update action, stamps the returned record with the user's nickname, opens
     * the share screen with that record and finishes. A failed result or a network error is logged
     * with the call's start and end times.
     */
    private void reserve(Map<String, String> params, String url) {
        DialogHelper.showDefaulteMessageProgressDialog(mContext);
        // Taken before the request so each log entry records how long the call took.
        long apiCallTime = System.currentTimeMillis();
        HttpUtils.post().url(url)
                .params(params)
                .build()
                .execute(new BaseCallback<MeetingRecord>(MeetingRecord.class) {
                    @Override
                    public void onResponse(ObjectResult<MeetingRecord> result) {
                        DialogHelper.dismissProgressDialog();
                        if (Result.checkSuccess(mContext, result)) {
                            sendBroadcast(new Intent("cn.elderel.cgxcigapp.test.action.update_meeting_fragment"));
                            // This local variable shadows the field, so the field's record is left
                            // unchanged.
                            MeetingRecord meetingRecord = result.getData();
                            meetingRecord.setUserName(coreManager.getSelf().getNickName());
                            ShareReserveMeetingActivity.start(mContext, JSON.toJSONString(meetingRecord));
                            finish();
                        } else {
                            long apiEndTime = System.currentTimeMillis();
                            LogUtil.addLog(GsonUtil.toJson(result), "kuxin-android 预约会议", "预约会议", url, "post", apiCallTime, apiEndTime, "" + result.getResultCode());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorData(mContext);
                        long apiEndTime = System.currentTimeMillis();
                        // Network errors have no result code, so the log entry records -1.
                        LogUtil.addLog(e.getMessage(), "kuxin-android 预约会议", "预约会议", url, "post", apiCallTime, apiEndTime, "-1");
                    }
                });
    }

    /**
     * Offers three sources: camera capture, a multi-select album pick limited to the free slots,
     * and a file selector. The file selector either hands back files directly or falls back to the
     * system document picker.
     */
    private void addAppendix() {
        new AddAppendixDialog(mContext, new AddAppendixDialog.OnAddAppendixItemClickListener() {
            @Override
            public void tvTakePhoto2VideoClick() {
                VideoRecorderActivity.startForResult(ReserveMeetingActivity.this, REQUEST_CODE_CAPTURE_PHOTO);
            }

            @Override
            public void tvSelectPhoto2VideoClick() {
                ArrayList<String> photo = new ArrayList<>();
                PhotoPickerIntent intent = new PhotoPickerIntent(ReserveMeetingActivity.this);
                intent.setSelectModel(SelectModel.MULTI);
                // Only the free slots may be picked: with 3 attachments already present, max is 5
                // - 3 = 2.
                int max = maxUploadCount - getCurrentAppendixCount();
                intent.setMaxTotal(max);
                intent.setSelectedPaths(photo);
                ReserveMeetingActivity.this.startActivityForResult(intent, REQUEST_CODE_PICK_PHOTO);
            }

            @Override
            public void tvSelectFileClick() {
                SelectFileActivity.start(ReserveMeetingActivity.this, maxUploadCount - getCurrentAppendixCount(),
                        new SelectFileActivity.OptionFileListener() {
                            @Override
                            public void option(List<File> file) {
                                if (file != null && file.size() > 0) {
                                    for (File f : file) {
                                        uploadSingle(f);
                                    }
                                }
                            }

                            @Override
                            public void intent() {
                                // The system picker accepts any MIME type but only openable
                                // documents. Its result comes back under REQUEST_CODE_SELECT_FILE.
                                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                                intent.setType("*/*");
                                intent.addCategory(Intent.CATEGORY_OPENABLE);
                                ReserveMeetingActivity.this.startActivityForResult(intent, REQUEST_CODE_SELECT_FILE);
                            }
                        });
            }
        }).show();
    }

    /**
     * Counts what the adapter holds. Since uploadSingle adds each item before its upload starts,
     * the count includes uploads still running.
     */
    private int getCurrentAppendixCount() {
        return appendixAdapter.getItemCount();
    }

    /**
     * Compresses a captured photo before uploading it; if compression fails, the original file is
     * uploaded instead.
     */
    private void photograph(File file) {
        CompressorHelper.with(this)
                .load(file)
                .onSuccess(file1 -> uploadSingle(file1))
                .onFailed(e -> uploadSingle(file))
                .launch();
    }

    /**
     * Original-quality picks are uploaded as they are. Otherwise images are compressed first, and
     * a compression failure only shows a toast, with no fallback upload.
     */
    private void album(ArrayList<String> paths, boolean original) {
        if (original) {
            for (int i = 0; i < paths.size(); i++) {
                uploadSingle(new File(paths.get(i)));
            }
            return;
        }

        // 非图片文件直接上传，图片压缩后上传
        List<String> pathsOfOther = new ArrayList<>();
        List<File> fileOfOther = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            // The extension match is case-sensitive: "a.JPG" counts as a non-image and is uploaded
            // uncompressed.
            List<String> list = Arrays.asList("jpg", "jpeg", "png", "webp");
            boolean isImage = false;
            for (int j = 0; j < list.size(); j++) {
                if (paths.get(i).endsWith(list.get(j))) {
                    isImage = true;
                    break;
                }
            }
            if (!isImage) {
                pathsOfOther.add(paths.get(i));
                fileOfOther.add(new File(paths.get(i)));
            }
        }
        if (fileOfOther.size() > 0) {
            for (File file : fileOfOther) {
                uploadSingle(file);
            }
        }
        // Removes the non-image paths from the caller's list in place, so only image paths reach
        // the compressor.
        paths.removeAll(pathsOfOther);
        CompressorHelper.with(this)
                .load(paths)
                .onSuccess(this::uploadSingle)
                .onFailed(e -> {
                    e.printStackTrace();
                    ToastUtil.showToast(this, R.string.c_photo_album_failed);
                })
                .launch();
    }

    /**
     * Adds the attachment to the adapter at once with no URL, so it shows while uploading. A
     * successful upload fills in the URL; a failed one removes the attachment and may bring back
     * the add row.
     */
    private void uploadSingle(File file) {
        Set<String> fileNameSet = appendices.stream()
                .map(Appendix::getName)
                .map(FileUtil::getFileName)
                .collect(Collectors.toSet());
        // FileUtil.autoFileName is given the base names already present in appendices as its
        // taken-name test, for the new attachment's display name.
        String fileName = FileUtil.autoFileName(file.getPath(), fileNameSet::contains);
        Appendix appendix = new Appendix(file.getPath(), fileName, null);
        appendixAdapter.add(appendix);
        UploadFuture uploadFuture = PlayUploadUtil.uploadSingle(mContext, file.getPath(), new PlayUploadUtil.UploadSingleCallback() {
            @Override
            public void uploadSingleFail() {
                // A null here means the user already removed the attachment and cancelled the
                // upload, so the late callback does nothing.
                if (uploadingFile.remove(appendix) == null) {
                    return;
                }
                // Removing from the adapter and changing view visibility are done on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        appendixAdapter.remove(appendix);
                        if (getCurrentAppendixCount() < maxUploadCount) {
                            findViewById(R.id.rlAddAppendix).setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void uploadSingleSuccess(String result) {
                if (uploadingFile.remove(appendix) == null) {
                    return;
                }
                appendix.setUrl(result);
                appendixAdapter.update(appendix);
            }
        });
        // Recording the future lets reserve see the pending upload and lets the remove listener
        // cancel it.
        uploadingFile.put(appendix, uploadFuture);
        // Hides the add row as soon as this item brings the count up to the cap.
        if (getCurrentAppendixCount() >= maxUploadCount) {
            findViewById(R.id.rlAddAppendix).setVisibility(View.GONE);
        }
    }

    /**
     * Compresses a locally recorded video with an ffmpeg command into a new time-named output
     * file, passing its duration for progress. If compression succeeds and the output exists, the
     * compressed file is uploaded; otherwise the original file is.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageLocalVideoFile message) {
        String outPath = message.file.getPath();
        DialogHelper.showMessageProgressDialog(this, MyApplication.getContext().getString(R.string.compressed));
        String out = RecorderUtils.getVideoFileByTime();
        String cmd = RecorderUtils.ffmpegComprerssCmd(outPath, out);
        long time = VideoUitls.getDuration(outPath);
        VideoCompressUtil.exec(cmd, time, new OnEditorListener() {
            @Override
            public void onSuccess() {
                DialogHelper.dismissProgressDialog();
                File file = new File(out);
                // Both outcomes call uploadSingle on the UI thread because it updates the adapter
                // and views.
                runOnUiThread(() -> {
                    if (file.exists()) {
                        uploadSingle(file);
                    } else {
                        uploadSingle(message.file);
                    }
                });
            }

            @Override
            public void onFailure() {
                DialogHelper.dismissProgressDialog();
                runOnUiThread(() -> {
                    uploadSingle(message.file);
                });
            }

            @Override
            public void onProgress(float v) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventRemindRefresh eventRemindRefresh) {
        // Replaces the reminder minutes with the list from the event and relabels the row.
        values = eventRemindRefresh.getValues();
        tvRemind.setText(SelectRemindActivity.Item.getLabel(mContext, values));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; cancelled pickers change nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAPTURE_PHOTO:
                    // A capture may return a photo or a video. A photo goes through photograph for
                    // compression, and a video is uploaded directly.
                    if (VideoRecorderActivity.checkIsImage(data)) {
                        File file = new File(VideoRecorderActivity.parseImageResult(data).event);
                        photograph(file);
                    } else {
                        MessageVideoFile result = VideoRecorderActivity.parseVideoResult(data);
                        File file = new File(result.path);
                        uploadSingle(file);
                    }
                    break;
                case REQUEST_CODE_PICK_PHOTO:
                    if (data != null) {
                        // The album picker returns the chosen paths and whether originals were
                        // requested.
                        boolean original = data.getBooleanExtra("select_result_Original", false);
                        ArrayList<String> photoList = data.getStringArrayListExtra("select_result");
                        album(photoList, original);
                    } else {
                        ToastUtil.showToast(this, R.string.c_photo_album_failed);
                    }

                    break;
                case REQUEST_CODE_SELECT_FILE:
                    // Resolves the document URI to a file path. An empty path means it cannot be
                    // read as a file, so the user is told it is unsupported.
                    String path = FileUtils.getPath(this, data.getData());
                    if (TextUtils.isEmpty(path)) {
                        ToastUtil.showToast(mContext, R.string.tip_file_not_supported);
                    } else {
                        File file = new File(path);
                        uploadSingle(file);
                    }
                    break;
                // The participant list is rebuilt from the returned JSON array of user IDs. The
                // current user stays at index 0, followed by each returned ID that has a local
                // Friend record, in order.
                case 999: {
                    String json = data.getStringExtra("json");
                    List<String> list = JSON.parseArray(json, String.class);
                    // A result that parses to null is treated as an empty list, leaving only the
                    // current user.
                    if (list == null) {
                        list = new ArrayList<>();
                    }
                    participant.clear();
                    Friend my = new Friend();
                    my.setUserId(coreManager.getSelf().getUserId());
                    my.setNickName(coreManager.getSelf().getNickName());
                    participant.add(0, my);
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int i = 0; i < list.size(); i++) {
                        Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), list.get(i));
                        if (friend != null) {
                            participant.add(friend);
                        }
                    }
                    // Builds the same two-name label and count as initView does for an edited
                    // record.
                    for (int i = 0; i < participant.size(); i++) {
                        if (participant.size() == 1) {
                            stringBuilder.append(participant.get(i).getShowName());
                        } else {
                            if (i <= 1) {
                                stringBuilder.append(participant.get(i).getShowName())
                                        .append(i == 0 ? "、" : "");
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(stringBuilder.toString())) {
                        tvParticipantName.setText(stringBuilder.toString());
                    }
                    if (participant.size() <= 2) {
                        tvParticipantCount.setVisibility(View.GONE);
                    } else {
                        tvParticipantCount.setText(getString(R.string.more_people, participant.size()));
                        tvParticipantCount.setVisibility(View.VISIBLE);
                    }
                    break;
                }
            }
        }
    }

}
