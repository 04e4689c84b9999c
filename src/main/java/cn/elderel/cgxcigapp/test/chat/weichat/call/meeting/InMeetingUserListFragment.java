/*
 * Shows the live participant list of one meeting and lets the host mute everyone, switch a
 * member's microphone or camera, hand over the host role or remove a member. On first creation it
 * reads meetingId, hostId and type from its arguments, then fetches the member list and the
 * meeting details over HTTP. Later changes arrive as EventMeetingRefresh chat messages of types
 * 180–188, which edit the shared `data` list in place and then refresh the adapter. Search events
 * filter what the adapter shows. Microphone and camera requests go through controlSilenceCamera,
 * which asks for runtime permission before any "turn on" request.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.meeting;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.call.Jitsi_connecting_second;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingAudioEnable;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingInviteRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingSearchRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingVideoEnable;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.MeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.call.view.MeetingMoreDialog;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.FriendHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PermissionUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SkinUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SelectionFrame;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SwitchButton;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.makeramen.roundedimageview.RoundedImageView;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class InMeetingUserListFragment extends EasyFragment {

    /**
     * Conference id; it is sent as "conferenceID" with every request and is also the key prefix in
     * Jitsi_connecting_second.inMeetingUser.
     */
    private String meetingId;
    /**
     * Current host's user id. It is replaced when a type 183 message arrives, and every host-only
     * check and the host-first sort read it.
     */
    private String hostId;
    /**
     * Meeting type from the arguments. The value 9 adds extra limits on turning a microphone or
     * camera on and hides the mute-all panel after a host change.
     */
    private int type;
    /**
     * Meeting details from TEAM_MEETING_DETAIL. It stays null until that request succeeds, so
     * initAllMute does nothing before then.
     */
    private MeetingRecord meetingRecord;
    private SwitchButton sbAllMute;
    private RecyclerView rcyInMeeting;
    /**
     * Created in initView, so it must not be used before onActivityCreated has run with fromInit
     * true.
     */
    private InMeetingAdapter inMeetingAdapter;
    /**
     * Full member list. loadData replaces it with a new list and hands that same list to the
     * adapter, so later in-place edits show up after notifyDataSetChanged, as long as no search
     * filter has swapped the adapter's list.
     */
    private List<MeetingRecord.User> data = new ArrayList<>();
    /**
     * Holds only the latest "turn microphone on" prompt, so a new prompt can dismiss the previous
     * one first.
     */
    private SelectionFrame audioEnableFrame;
    /**
     * Same role as audioEnableFrame, but for the camera prompt of type 188.
     */
    private SelectionFrame videoEnableFrame;
    /**
     * Last search text. highlight reads it to color matches in names.
     */
    private String searchKey;
    /**
     * Set true in onResume and false in onPause, so other code can tell whether this list is in
     * the foreground.
     */
    public static boolean isShow;

    /**
     * Puts the three values into the arguments Bundle, where onActivityCreated reads them back
     * under the same keys.
     */
    public static InMeetingUserListFragment newInstance(String meetingId, String hostId, int type) {
        InMeetingUserListFragment inMeetingUserListFragment = new InMeetingUserListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("meetingId", meetingId);
        bundle.putString("hostId", hostId);
        bundle.putInt("type", type);
        inMeetingUserListFragment.setArguments(bundle);
        return inMeetingUserListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists; the handlers below use the adapter, so events are
        // only handled correctly once onActivityCreated has built it.
        EventBusHelper.register(this);
    }

    @Override
    protected int inflateLayoutId() {
        return R.layout.team_fragment_in_meeting_user_list;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean fromInit) {
        // The block runs only on the first creation, so the arguments are read and both requests
        // are sent just once.
        if (fromInit) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                meetingId = bundle.getString("meetingId");
                hostId = bundle.getString("hostId");
                type = bundle.getInt("type", 0);
            }

            // initView must run before loadData, because the loadData callback passes the list to
            // inMeetingAdapter.
            initView();
            loadData();
            getMeetingInfo();
        }
    }

    private void initView() {
        rcyInMeeting = findViewById(R.id.rcyInMeeting);
        rcyInMeeting.setAdapter(inMeetingAdapter = new InMeetingAdapter());
    }

    /**
     * Builds the host-only mute-all switch; it is called again after a host change and after the
     * meeting details load.
     */
    private void initAllMute() {
        if (meetingRecord == null) {
            return;
        }

        // Anyone who is not the host gets the panel hidden and no listener.
        if (!TextUtils.equals(coreManager.getSelf().getUserId(), hostId)) {
            findViewById(R.id.llMute).setVisibility(View.GONE);
            return;
        }
        findViewById(R.id.llMute).setVisibility(View.VISIBLE);

        sbAllMute = findViewById(R.id.sbAllMute);
        // The switch is set without firing its listener, so showing the stored state does not send
        // an allMute request.
        sbAllMute.setCheckedWithoutCallback(meetingRecord.isAllBanTalk());
        sbAllMute.setOnCheckedChangeListener((view, isChecked) -> {
            // The server codes are reversed: checked (mute everyone) sends 0 and unchecked sends
            // 1, matching the type 184 content "0" meaning everyone is muted.
            if (isChecked) {
                // 全员禁言
                allMute(0);
            } else {
                // 取消全员禁言
                allMute(1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        isShow = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isShow = false;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventMeetingRefresh message) {
        ChatMessage chatMessage = message.getChatMessage();

        // A join only triggers a full reload, because the message does not carry the new member's
        // record.
        if (chatMessage.getType() == 180) {
            // 成员加入
            loadData();
        } else if (chatMessage.getType() == 181) {
            // 成员离开
            String leaveUserId = chatMessage.getToUserId();
            // A kick names the member in toUserId; when that is empty, the sender is the one who
            // left.
            if (TextUtils.isEmpty(leaveUserId)) {
                leaveUserId = chatMessage.getFromUserId();
            }
            // Removing inside the for-each is followed right away by break, so the iterator is
            // never advanced after the change and no ConcurrentModificationException is thrown.
            for (MeetingRecord.User user : data) {
                if (TextUtils.equals(user.getUserId(), leaveUserId)) {
                    data.remove(user);
                    inMeetingAdapter.notifyDataSetChanged();
                    ((InMeetingUserListActivity) requireActivity()).refreshTitle(data.size());
                    break;
                }
            }
        } else if (chatMessage.getType() == 183) {
            // 换房主
            hostId = chatMessage.getContent();

            // The mute-all panel shows only when this user is the new host and the type is not 9.
            if (TextUtils.equals(coreManager.getSelf().getUserId(), hostId) && type != 9) {
                findViewById(R.id.llMute).setVisibility(View.VISIBLE);
                initAllMute();
            } else {
                findViewById(R.id.llMute).setVisibility(View.GONE);
            }
            // The new host is moved to the top before the redraw, so the host label and row order
            // match.
            sort(data);
            inMeetingAdapter.notifyDataSetChanged();
        } else if (chatMessage.getType() == 184) {
            // 全员禁言
            if (TextUtils.equals(chatMessage.getContent(), String.valueOf(0))) {
                // 禁言

                // 房主不用弹禁言提示弹窗
                if (!TextUtils.equals(chatMessage.getFromUserId(), coreManager.getSelf().getUserId())) {
                    // 非房主和发起者
                    ToastUtil.showToast(requireContext(), getString(R.string.team_meeting_all_close_sound_tip3));
                }

                // Every member's silence is set to 0 (microphone-off icon) except the sender's,
                // which keeps the host's microphone as it was.
                for (MeetingRecord.User user : data) {
                    // 所有非房主静音
                    if (!TextUtils.equals(user.getUserId(), chatMessage.getFromUserId())) {
                        user.setSilence(0);
                    }
                }
                // The stored flag is updated so the microphone click check in onBindViewHolder
                // sees the new mute-all state.
                if (meetingRecord != null) {
                    meetingRecord.setAllBanTalk(0);
                }
                inMeetingAdapter.notifyDataSetChanged();
            } else {
                // 取消全员禁言
                if (meetingRecord != null) {
                    meetingRecord.setAllBanTalk(1);
                }

                // The user who lifted the ban gets no prompt; every other member is asked whether
                // to turn the microphone back on.
                if (!TextUtils.equals(chatMessage.getFromUserId(), coreManager.getSelf().getUserId())) {
                    // 触发主动确定 如果有弹窗，把它关掉
                    if (audioEnableFrame != null && audioEnableFrame.isShowing()) {
                        // Only one prompt is kept open; a newer message replaces the older dialog.
                        audioEnableFrame.dismiss();
                    }

                    // 非发起者主动操作
                    audioEnableFrame = new SelectionFrame(requireContext());
                    // Both buttons post EventMeetingAudioEnable with false as the second argument,
                    // which sets them apart from the host-driven posts in controlSilenceCamera
                    // that pass true.
                    audioEnableFrame.setSomething(getString(R.string.team_meeting_all_cancel_close_sound_tip2),
                            getString(R.string.team_meeting_all_cancel_close_sound_tip3),
                            new SelectionFrame.OnSelectionFrameClickListener() {
                                @Override
                                public void cancelClick() {
                                    // 本地取消
                                    EventBus.getDefault().post(new EventMeetingAudioEnable(false, false));
                                }

                                @Override
                                public void confirmClick() {
                                    // 本地打开
                                    EventBus.getDefault().post(new EventMeetingAudioEnable(true, false));
                                }
                            });
                    audioEnableFrame.show();
                }
            }
        } else if (chatMessage.getType() == 185) {
            // 单个禁言
            for (MeetingRecord.User user : data) {
                if (TextUtils.equals(user.getUserId(), chatMessage.getToUserId())) {
                    // Content is the new silence value as a decimal string; for example "1" shows
                    // the microphone-on icon. Content that is not a number makes Integer.parseInt
                    // throw NumberFormatException.
                    user.setSilence(Integer.parseInt(chatMessage.getContent()));
                    inMeetingAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (chatMessage.getType() == 186) {
            // 主动上麦
            // 触发主动确定 如果有弹窗，把它关掉
            if (audioEnableFrame != null && audioEnableFrame.isShowing()) {
                // Same single-dialog rule as type 184, but here the prompt appears whatever the
                // sender is.
                audioEnableFrame.dismiss();
            }

            // 非发起者主动操作
            audioEnableFrame = new SelectionFrame(requireContext());
            audioEnableFrame.setSomething(getString(R.string.team_meeting_all_cancel_close_sound_tip2),
                    getString(R.string.team_meeting_all_cancel_close_sound_tip3),
                    new SelectionFrame.OnSelectionFrameClickListener() {
                        @Override
                        public void cancelClick() {
                            // 本地取消
                            EventBus.getDefault().post(new EventMeetingAudioEnable(false, false));
                        }

                        @Override
                        public void confirmClick() {
                            // 本地打开
                            EventBus.getDefault().post(new EventMeetingAudioEnable(true, false));
                        }
                    });
            audioEnableFrame.show();
        } else if (chatMessage.getType() == 187) {
            // 单个禁视
            for (MeetingRecord.User user : data) {
                if (TextUtils.equals(user.getUserId(), chatMessage.getToUserId())) {
                    // Content is the new camera value, parsed like the silence value in type 185.
                    user.setCamera(Integer.parseInt(chatMessage.getContent()));
                    inMeetingAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } else if (chatMessage.getType() == 188) {
            // 主动上视频
            // 触发主动确定 如果有弹窗，把它关掉
            if (videoEnableFrame != null && videoEnableFrame.isShowing()) {
                // Closes an earlier camera prompt, so at most one is open at a time.
                videoEnableFrame.dismiss();
            }

            // 非发起者主动操作
            videoEnableFrame = new SelectionFrame(requireContext());
            videoEnableFrame.setSomething(getString(R.string.team_meeting_open_video_tip2),
                    getString(R.string.team_meeting_open_video_tip3),
                    new SelectionFrame.OnSelectionFrameClickListener() {
                        @Override
                        public void cancelClick() {
                            // 本地取消
                            EventBus.getDefault().post(new EventMeetingVideoEnable(false, false));
                        }

                        @Override
                        public void confirmClick() {
                            // 本地打开
                            EventBus.getDefault().post(new EventMeetingVideoEnable(true, false));
                        }
                    });
            videoEnableFrame.show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventMeetingSearchRefresh message) {
        // An empty key shows the full list again; otherwise the adapter gets a new filtered list
        // and the field keeps the full one.
        searchKey = message.getSearchKey();
        if (TextUtils.isEmpty(searchKey)) {
            inMeetingAdapter.setData(data);
        } else {
            // This local list hides the field of the same name; the loop below reads the field
            // through this.data.
            List<MeetingRecord.User> data = new ArrayList<>();
            for (MeetingRecord.User user : this.data) {
                // The match is a case-sensitive substring test; for example, key "li" matches
                // "Alice" but not "LIAM".
                if (user.getUserName().contains(searchKey)) {
                    data.add(user);
                }
            }
            inMeetingAdapter.setData(data);
        }
    }

    /**
     * Fetches the member list and rebuilds the list, the adapter, the title count and the shared
     * in-meeting map from it.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("conferenceID", meetingId);
        // Only page 1 with at most 100 entries is requested, so a meeting with more members shows
        // just the first 100.
        params.put("pageIndex", String.valueOf(1));
        params.put("pageSize", String.valueOf(100));
        HttpUtils.get().url(coreManager.getConfig().TEAM_IN_MEETING_LIST)
                .params(params)
                .build()
                .execute(new ListCallback<MeetingRecord.User>(MeetingRecord.User.class) {
                    @Override
                    public void onResponse(ArrayResult<MeetingRecord.User> result) {
                        if (Result.checkSuccess(MyApplication.getContext(), result)) {
                            // A response that arrives after the fragment lost its activity is
                            // dropped before requireActivity could throw.
                            if (getActivity() == null) {
                                return;
                            }

                            // A new list is used instead of clearing the old one, so the list a
                            // search filter built from the old data is not changed.
                            data = new ArrayList<>();
                            if (result != null) {
                                data.addAll(result.getData());
                            }

                            setRemarkName(data);
                            sort(data);
                            // The adapter gets the same list object as the field, which lets the
                            // message handlers edit members and just call notifyDataSetChanged.
                            inMeetingAdapter.setData(data);
                            ((InMeetingUserListActivity) requireActivity()).refreshTitle(data.size());

                            // The static map is rebuilt from scratch with keys of meetingId
                            // followed by userId; for example, meeting "m1" and user "u7" give key
                            // "m1u7" with value "u7".
                            Jitsi_connecting_second.inMeetingUser.clear();
                            for (MeetingRecord.User user : data) {
                                Jitsi_connecting_second.inMeetingUser.put(meetingId + user.getUserId(), user.getUserId());
                            }
                            // Tells listeners that the member set changed after the map was
                            // rebuilt.
                            EventBus.getDefault().post(new EventMeetingInviteRefresh());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(MyApplication.getContext());
                    }
                });
    }

    /**
     * Loads the meeting settings behind a progress dialog; the dialog is dismissed on both success
     * and error.
     */
    private void getMeetingInfo() {
        DialogHelper.showDefaulteMessageProgressDialog(mContext);
        // 获取多人设置信息
        Map<String, String> params = new HashMap<>();
        params.put("conferenceID", meetingId);
        HttpUtils.get().url(CoreManager.requireConfig(mContext).TEAM_MEETING_DETAIL)
                .params(params)
                .build()
                .execute(new BaseCallback<MeetingRecord>(MeetingRecord.class) {
                    @Override
                    public void onResponse(ObjectResult<MeetingRecord> result) {
                        DialogHelper.dismissProgressDialog();
                        if (Result.checkSuccess(mContext, result)) {
                            // The mute switch can only be built once the record exists, so
                            // initAllMute is called here.
                            meetingRecord = result.getData();
                            initAllMute();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                    }
                });
    }

    /**
     * Replaces each name with what FriendHelper.getShowName returns for that id and server name,
     * so display and search both use that name.
     */
    private void setRemarkName(List<MeetingRecord.User> data) {
        for (MeetingRecord.User user : data) {
            user.setUserName(FriendHelper.getShowName(user.getUserId(), user.getUserName()));
        }
    }

    /**
     * Moves the host's entry to index 0 and keeps the others in order; for example [A, B, H, C]
     * with host H becomes [H, A, B, C]. If the host is not in the list, nothing changes.
     */
    private void sort(List<MeetingRecord.User> data) {
        for (int i = 0; i < data.size(); i++) {
            MeetingRecord.User user = data.get(i);
            if (TextUtils.equals(hostId, user.getUserId())) {
                // Removing and reinserting at 0 is done once and followed by break, so the shifted
                // indexes are never read again.
                data.remove(i);
                data.add(0, user);
                break;
            }
        }
    }

    /**
     * Sends the mute-all setting: 0 mutes everyone and 1 lifts it. This method changes no local
     * state; the list is updated by the type 184 handler.
     */
    private void allMute(int isAllBanTalk) {
        DialogHelper.showDefaulteMessageProgressDialog(requireContext());
        Map<String, String> params = new HashMap<>();
        params.put("conferenceID", meetingId);
        params.put("allBanTalk", String.valueOf(isAllBanTalk));
        HttpUtils.get().url(coreManager.getConfig().TEAM_MEETING_ALL_MUTE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgressDialog();
                        if (Result.checkSuccess(requireContext(), result)) {
                            if (isAllBanTalk == 1) {
                                // 取消全员禁言
                                ToastUtil.showToast(requireContext(), getString(R.string.team_meeting_all_cancel_close_sound_tip1));
                            } else {
                                // 全员禁言
                                ToastUtil.showToast(requireContext(), getString(R.string.team_meeting_all_close_sound_tip2));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(requireContext());
                    }
                });
    }

    /**
     * Turns one member's microphone (isSlience true) or camera (false) on when isValid is 1, or
     * off when it is 0. Example: the host taps their own microphone while it is off, so isValid is
     * 1, record-audio permission is checked, silence=1 is sent, EventMeetingAudioEnable(true,
     * true) is posted and the host's row shows the microphone on.
     */
    private void controlSilenceCamera(String userId, boolean isSlience, int isValid) {
        // 单人禁言 开音频 需要权限
        if (isValid == 1) {
            // Only turning something on needs a permission: audio recording for the microphone,
            // camera for video.
            if (isSlience) {
                // If permission is missing, it is requested with code 32767 and the same call runs
                // again from the callback after grant; this call stops here.
                if (!PermissionUtil.checkAndAutoRequestPermission((AppCompatActivity) mContext, getString(R.string.permission_reason_meeting), 32767, () -> controlSilenceCamera(userId, isSlience, isValid),
                        null, PermissionUtil.getRecordAudioPermissions())) {
                    return;
                }
            } else {
                if (!PermissionUtil.checkAndAutoRequestPermission((AppCompatActivity) mContext, getString(R.string.permission_reason_meeting), 32767, () -> controlSilenceCamera(userId, isSlience, isValid),
                        null, PermissionUtil.getCameraPermissions())) {
                    return;
                }
            }
        }

        // The request carries exactly one of "silence" or "camera", chosen by isSlience.
        DialogHelper.showDefaulteMessageProgressDialog(requireContext());
        Map<String, String> params = new HashMap<>();
        params.put("conferenceID", meetingId);
        params.put("toUserId", userId);
        if (isSlience) {
            params.put("silence", String.valueOf(isValid));
        } else {
            params.put("camera", String.valueOf(isValid));
        }
        HttpUtils.get().url(coreManager.getConfig().TEAM_MEETING_MUTE)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgressDialog();
                        if (Result.checkSuccess(requireContext(), result)) {
                            // For the user's own row, the local media change is posted right away
                            // and the row is updated to isValid.
                            if (TextUtils.equals(userId, coreManager.getSelf().getUserId())) {
                                // 禁言或者禁视的是自己 连麦

                                if (isSlience) {
                                    // 发布消息 打开音频
                                    EventBus.getDefault().post(new EventMeetingAudioEnable(isValid == 1, true));
                                } else {
                                    // 发布消息 打开视频
                                    EventBus.getDefault().post(new EventMeetingVideoEnable(isValid == 1, true));
                                }
                                for (MeetingRecord.User user : data) {
                                    if (TextUtils.equals(user.getUserId(), userId)) {
                                        if (isSlience) {
                                            user.setSilence(isValid);
                                        } else {
                                            user.setCamera(isValid);
                                        }
                                        inMeetingAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            } else if (isValid == 1) {
                                // 非自己 只需要提示
                                if (isSlience) {
                                    // When another member is switched on, only a toast is shown
                                    // and the row is left as it is.
                                    ToastUtil.showToast(requireContext(), getString(R.string.team_meeting_open_audio_tip));
                                } else {
                                    ToastUtil.showToast(requireContext(), getString(R.string.team_meeting_open_video_tip));
                                }
                            } else {
                                // Switching another member off sets that row's value to 0 locally
                                // at once.
                                for (MeetingRecord.User user : data) {
                                    if (TextUtils.equals(user.getUserId(), userId)) {
                                        if (isSlience) {
                                            user.setSilence(0);
                                        } else {
                                            user.setCamera(0);
                                        }
                                        inMeetingAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(requireContext());
                    }
                });
    }

    /**
     * Asks the server to make userId the host. hostId is not changed here; the type 183 handler
     * changes it.
     */
    private void change(String userId) {
        DialogHelper.showDefaulteMessageProgressDialog(requireContext());
        Map<String, String> params = new HashMap<>();
        params.put("conferenceID", meetingId);
        params.put("newUserId", userId);
        HttpUtils.get().url(coreManager.getConfig().TEAM_MEETING_CHANGE_HOST)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgressDialog();
                        Result.checkSuccess(requireContext(), result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(requireContext());
                    }
                });
    }

    /**
     * Asks the server to remove userId. The row is not dropped here; the type 181 handler removes
     * it.
     */
    private void remove(String userId) {
        DialogHelper.showDefaulteMessageProgressDialog(requireContext());
        Map<String, String> params = new HashMap<>();
        params.put("conferenceID", meetingId);
        params.put("kickUserId", userId);
        HttpUtils.get().url(coreManager.getConfig().TEAM_MEETING_REMOVE_MEMBER)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        DialogHelper.dismissProgressDialog();
                        Result.checkSuccess(requireContext(), result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        DialogHelper.dismissProgressDialog();
                        ToastUtil.showErrorNet(requireContext());
                    }
                });
    }

    /**
     * An inner class, so it reads the fragment's hostId, searchKey, type and meetingRecord at bind
     * time; rows show the latest values only after a notify call.
     */
    class InMeetingAdapter extends RecyclerView.Adapter<InMeetingViewHolder> {

        private List<MeetingRecord.User> data = new ArrayList<>();

        /**
         * Keeps the given list object rather than a copy, so the fragment's in-place edits stay
         * visible.
         */
        public void setData(List<MeetingRecord.User> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public InMeetingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.team_item_in_meeting, parent, false);
            InMeetingViewHolder viewHolder = new InMeetingViewHolder(view);
            return viewHolder;
        }

        /**
         * Colors only the first match of searchKey with the skin's accent color; for example
         * "Alice" with key "li" gives start 1 and the span [1, 3).
         */
        protected void highlight(TextView textView, String text) {
            if (TextUtils.isEmpty(searchKey)) {
                textView.setText(text);
            } else {
                int start = text.indexOf(searchKey);
                if (start < 0) {
                    textView.setText(text);
                } else {
                    SpannableStringBuilder builder = new SpannableStringBuilder(text);
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(SkinUtils.getSkin(textView.getContext()).getAccentColor());
                    builder.setSpan(colorSpan, start, start + searchKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(builder);
                }
            }
        }

        @Override
        public void onBindViewHolder(InMeetingViewHolder holder, int position) {
            // Each row shows avatar, highlighted name, a host label, microphone and camera icons,
            // plus click handlers that depend on who the current user and the host are.
            MeetingRecord.User user = data.get(position);
            if (user != null) {
                AvatarHelper.getInstance().displayAvatar(user.getUserName(), user.getUserId(), holder.ivHead, true);
                highlight(holder.tvName, user.getUserName());
                // The host row gets a label, changed to the "me" text when the current user is the
                // host; other rows hide the label.
                if (TextUtils.equals(hostId, user.getUserId())) {
                    holder.tvRole.setText(getString(R.string.team_meeting_host));
                    if (TextUtils.equals(hostId, coreManager.getSelf().getUserId())) {
                        holder.tvRole.setText(getString(R.string.team_meeting_host_me));
                    }
                    holder.tvRole.setVisibility(View.VISIBLE);
                } else {
                    holder.tvRole.setVisibility(View.GONE);
                }

                // The value 1 means on for both fields; any other value shows the closed icon.
                holder.ivAudio.setImageResource(user.getSilence() == 1 ? R.mipmap.im_team_meeting_audio : R.mipmap.im_team_meeting_audio_close);
                holder.ivVideo.setImageResource(user.getCamera() == 1 ? R.mipmap.im_team_meeting_video : R.mipmap.im_team_meeting_video_close);

                // Listeners are set on every bind, so a recycled holder never keeps a handler from
                // an earlier user.
                holder.ivAudio.setOnClickListener(v -> {
                    if (TextUtils.equals(user.getUserId(), coreManager.getSelf().getUserId())) {
                        // 自己
                        if (user.getSilence() != 1 && meetingRecord.isAllBanTalk() &&
                                !TextUtils.equals(hostId, coreManager.getSelf().getUserId())) {
                            // 非房主管不了
                            ToastUtil.showToast(requireContext(), getString(R.string.team_meeting_all_close_sound_tip3));
                            return;
                        }

                        // In type 9, a member who is not the host may not turn their own
                        // microphone on; the second test is always false in this branch because
                        // the row is the current user.
                        if (user.getSilence() != 1 && type == 9) {
                            if (!TextUtils.equals(hostId, coreManager.getSelf().getUserId()) ||
                                    !TextUtils.equals(user.getUserId(), coreManager.getSelf().getUserId())) {
                                ToastUtil.showToast(mContext, getString(R.string.team_live_meeting_tip_audio));
                                return;
                            }
                        }
                        // The new value flips the current one: silence 1 sends 0, and anything
                        // else sends 1.
                        controlSilenceCamera(user.getUserId(), true, user.getSilence() != 1 ? 1 : 0);
                    } else {
                        // 非自己
                        if (TextUtils.equals(hostId, coreManager.getSelf().getUserId())) {
                            // 是房主
                            controlSilenceCamera(user.getUserId(), true, user.getSilence() != 1 ? 1 : 0);
                        } else {
                            ToastUtil.showToast(requireContext(), getString(R.string.team_meeting_owner_can_do));
                        }
                    }
                });

                holder.ivVideo.setOnClickListener(v -> {
                    // In type 9, turning a camera on is allowed only on one's own row and only for
                    // the host; even the host cannot turn on another member's camera.
                    if (user.getCamera() != 1 && type == 9) {
                        if (!TextUtils.equals(hostId, coreManager.getSelf().getUserId()) ||
                                !TextUtils.equals(user.getUserId(), coreManager.getSelf().getUserId())) {
                            ToastUtil.showToast(mContext, getString(R.string.team_live_meeting_tip1));
                            return;
                        }
                    }

                    if (TextUtils.equals(user.getUserId(), coreManager.getSelf().getUserId())) {
                        // 自己
                        controlSilenceCamera(user.getUserId(), false, user.getCamera() == 1 ? 0 : 1);
                    } else {
                        // 非自己
                        if (TextUtils.equals(hostId, coreManager.getSelf().getUserId())) {
                            // 是房主
                            controlSilenceCamera(user.getUserId(), false, user.getCamera() == 1 ? 0 : 1);
                        } else {
                            ToastUtil.showToast(requireContext(), getString(R.string.team_meeting_owner_can_do));
                        }
                    }
                });

                // 房主才能进入菜单
                if (TextUtils.equals(hostId, coreManager.getSelf().getUserId())) {
                    // Only the host gets the row menu, which offers making a member host or
                    // removing them, each behind a confirmation dialog.
                    holder.rlMeeting.setOnClickListener(v -> {
                        // 选中自自己 不弹框
                        if (TextUtils.equals(user.getUserId(), coreManager.getSelf().getUserId())) {
                            return;
                        }

                        // tv1Click leads to change and tv2Click leads to remove, each only after
                        // the user confirms.
                        MeetingMoreDialog dialog = new MeetingMoreDialog(requireContext(), new MeetingMoreDialog.OnSelectItemListener() {
                            @Override
                            public void tv1Click() {
                                SelectionFrame selectionFrame = new SelectionFrame(requireContext());
                                selectionFrame.setSomething(getString(R.string.team_meeting_set_host),
                                        getString(R.string.team_meeting_set_host_tip1, user.getUserName()), new SelectionFrame.OnSelectionFrameClickListener() {
                                            @Override
                                            public void confirmClick() {
                                                change(user.getUserId());
                                            }

                                            @Override
                                            public void cancelClick() {

                                            }
                                        });
                                selectionFrame.show();
                            }

                            @Override
                            public void tv2Click() {
                                SelectionFrame selectionFrame = new SelectionFrame(requireContext());
                                selectionFrame.setSomething(getString(R.string.team_meeting_remove_meeting),
                                        getString(R.string.team_meeting_remove_meeting_tip1, user.getUserName()), new SelectionFrame.OnSelectionFrameClickListener() {
                                            @Override
                                            public void confirmClick() {
                                                remove(user.getUserId());
                                            }

                                            @Override
                                            public void cancelClick() {

                                            }
                                        });
                                selectionFrame.show();
                            }
                        });
                        dialog.show();
                    });
                } else {
                    // The listener is cleared for non-hosts because a recycled holder may still
                    // carry the host-only menu from an earlier bind.
                    holder.rlMeeting.setOnClickListener(null);
                }
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Finds each row view once when the holder is created, so binding does no view lookups.
     */
    static class InMeetingViewHolder extends RecyclerView.ViewHolder {

        private RelativeLayout rlMeeting;
        private RoundedImageView ivHead;
        private TextView tvName;
        private TextView tvRole;
        private ImageView ivAudio;
        private ImageView ivVideo;

        public InMeetingViewHolder(View itemView) {
            super(itemView);
            rlMeeting = itemView.findViewById(R.id.rlMeeting);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvName = itemView.findViewById(R.id.tvName);
            tvRole = itemView.findViewById(R.id.tvRole);
            ivAudio = itemView.findViewById(R.id.ivAudio);
            ivVideo = itemView.findViewById(R.id.ivVideo);
        }
    }
}
