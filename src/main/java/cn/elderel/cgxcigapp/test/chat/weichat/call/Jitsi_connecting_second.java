/*
 * Runs a single-chat call or a team meeting inside an embedded JitsiMeetView and keeps the app's
 * own signalling in step with it. The static start methods pack the call parameters into an Intent
 * and choose the target activity by call type. onCreate then reads the parameters back in
 * initData, builds or reuses the Jitsi view in initView and wires the conference callbacks in
 * initEvent, and that order must be kept. While the call runs, a repeating ping checks that a
 * single-chat peer is still there, EventBus events and XMPP listeners apply meeting commands such
 * as mute, host transfer or end, and a one-second timer shows the elapsed time. Shared state lives
 * in JitsistateMachine and in static fields read by other screens, and onDestroy tears it all down
 * and reports the end of the call.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.ChatUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Participant;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.event.EventNotifyByTag;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingAudioEnable;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingInviteRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingVideoEnable;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.MeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.call.meet.MeetUserAdapter;
import cn.elderel.cgxcigapp.test.chat.weichat.call.meeting.InMeetingUserListActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.call.meeting.InMeetingUserListFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.call.meeting.MeetingChatActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.call.view.MeetingMoreHostDialog;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.UserAvatarDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.JitsiCacheHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.service.helper.CallHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AppUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.Constants;
import cn.elderel.cgxcigapp.test.chat.weichat.util.HttpUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PermissionUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PreferenceUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.RepeatableTimer;
import cn.elderel.cgxcigapp.test.chat.weichat.util.StringUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SystemUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.UiUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SelectionFrame;
import cn.elderel.cgxcigapp.test.chat.weichat.view.TipDialog;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.ListenerManager;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.listener.ChatMessageListener;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.listener.MucListener;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.ListCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ArrayResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.alibaba.fastjson.JSON;
import com.facebook.react.modules.core.PermissionListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.jsonwebtoken.Jwts;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import okhttp3.Call;

import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.jitsi.meet.sdk.JitsiMeetActivityDelegate;
import org.jitsi.meet.sdk.JitsiMeetActivityInterface;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetView;

/**
 * 视频 和 语音 通话
 */

public class Jitsi_connecting_second extends BaseActivity implements JitsiMeetActivityInterface, MucListener, ChatMessageListener {
    private static final String TAG = "Jitsi_connecting_second";
    private static final int SCREEN_RECORD_REQUEST_CODE = 123;
    private JitsiMeetView mJitsiMeetView;
    private String fromUserId;
    private String showName;
    private String toUserId;
    private String realToId;
    private String serviceId;
    private String roomId;
    private int mCallType;
    /**
     * Zero until startTimer runs; overCall treats zero as never connected and reports a length of
     * 0 seconds.
     */
    private long startTime = 0;
    /**
     * Set when the call ends; onDestroy reads zero as "no end time recorded yet" and only then
     * reports a single chat's length itself.
     */
    private long stopTime;
    /**
     * Also serves overCall as a once-only guard, so the end-of-call event is posted at most once
     * per activity.
     */
    private boolean isOppositeHangUp;// 对方已经挂断电话
    /**
     * Counts consecutive 3-second ping windows with no type-123 reply from the peer. Each reply
     * resets it to 0, and the call ends when it already stands at 10 at the next unanswered
     * window.
     */
    private int mPingReceiveFailCount;
    private TextView tvTime;
    /**
     * Ticks every 1000 ms after startTimer. Each tick stores the formatted elapsed time in the
     * static field time, broadcasts so the floating window can refresh, and shows the time in
     * tvTime. onDestroy stops it and sets it to null.
     */
    RepeatableTimer mCountDownTimer = new RepeatableTimer(1000, () -> {
        time = formatTime();
        mContext.sendBroadcast(new Intent("cn.elderel.cgxcigapp.testRefresh_Floating"));
        tvTime.setText(time);
    });
    /**
     * While this is still true, the ping loop stops quietly instead of ending the call when the
     * peer never answers.
     */
    private boolean isOldVersion = true;// 对方为发送 123 新版本消息(防止误判，只要收到过就认为对方是新版本)
    /**
     * Set true each time a ping is sent and false when the peer's ping arrives, so a true value at
     * timer expiry means no reply came within the 3-second window.
     */
    private boolean isEndCallOpposite;// 对方挂断
    /**
     * Jitsi server base URL chosen in initData; an empty value finishes the activity before any
     * view is built.
     */
    private String mServerUrl;
    /**
     * True once startTimer has run; updateUserList checks it so the single-chat timer is started
     * only once.
     */
    private boolean started;
    /**
     * Latest member list built by updateUserList, with the local user first; invite reads it to
     * preselect users already in the call.
     */
    private List<MeetUserAdapter.Item> oldMemberList = new ArrayList<>();
    private FrameLayout mFrameLayout;
    /**
     * Mirrors the local mute states. onJoined pushes them into the Jitsi view, and the mute
     * callbacks and meeting commands keep them current.
     */
    private boolean currentAudioMuted;
    private boolean currentVideoMuted;
    /**
     * Set when a meeting command allows speaking or video again. onResume shows the pending prompt
     * and clears the flag.
     */
    private boolean needShowAudioDialog = false;
    private boolean needShowVideoDialog = false;
    /**
     * Guard that lets exitMeeting run its body at most once, since both hang-up and onDestroy
     * reach it.
     */
    private boolean exitMeeting;
    private SelectionFrame audioEnableFrame;
    private SelectionFrame videoEnableFrame;
    /**
     * Set by leaveJitsi before finishing. While set, member-list updates, the connection-failed
     * toast and end or cancel notices are suppressed.
     */
    private boolean willLeave;
    private TextView tvUnReadMsgNum;
    /**
     * Unread meeting chat messages counted by onNewMessage; reset to 0 when the chat button is
     * tapped.
     */
    private int unReadMsgNum;
    /**
     * Meeting details parsed from the json extra. Null means a single-chat call, and many
     * meeting-only paths return early on null.
     */
    private MeetingRecord meetingRecord;

    /**
     * Static so other screens can read the current meeting id; set in initView for meetings and
     * cleared in exitMeeting.
     */
    public static String mCurrentMeetId;

    /**
     * Shortcut that marks the call as already answered and leaves the server, link, name and room
     * data empty.
     */
    public static void start(Context ctx, String fromUserId, String toUserId, int callType) {
        Jitsi_connecting_second.start(ctx, fromUserId, toUserId, callType, true);
    }

    /**
     * Delegates with a null serviceId, realTo, meetUrl and caller name.
     */
    public static void start(Context ctx, String fromUserId, String toUserId, int callType, boolean answer) {
        Jitsi_connecting_second.start(ctx, null, null, fromUserId,
                toUserId, callType, null, answer, null);
    }

    /**
     * Variant carrying a meeting URL and server routing ids, with answer set to false.
     */
    public static void start(Context ctx, String serviceId, String realTo, String fromUserId,
                             String toUserId, int callType, String meetUrl) {
        Jitsi_connecting_second.start(ctx, serviceId, realTo, fromUserId,
                toUserId, callType, meetUrl, false, null);
    }

    public static void start(Context ctx, String serviceId, String realTo, String fromUserId,
                             String toUserId, int callType, String meetUrl, boolean answer, String fromUserName) {
        Jitsi_connecting_second.start(ctx, serviceId, realTo, fromUserId, toUserId, callType, meetUrl,
                answer, fromUserName, null);
    }

    /**
     * Elapsed-time text written by the one-second timer; kept static so it can be read outside
     * this activity.
     */
    public static String time;

    /**
     * Variant that passes a room id but no serviceId or realTo.
     */
    public static void start(Context ctx, String fromUserId, String toUserId, int callType, String meetUrl, boolean answer, String fromUserName, String roomId) {
        start(ctx, null,
                null,
                fromUserId, toUserId, callType, meetUrl, answer, fromUserName, roomId);
    }

    /**
     * @param serviceId  服务器id
     * @param realTo     usi链接id
     * @param fromUserId 自己的id
     * @param toUserId   呼叫者的id
     * @param callType   通话类型 1:电话 2:视频
     * @param meetUrl    链接地址
     * @param answer     是否已经接听了
     * @param roomId     房间id
     */
    public static void start(Context ctx, String serviceId, String realTo, String fromUserId,
                             String toUserId, int callType, String meetUrl, boolean answer, String fromUserName, String roomId) {
        // Call type 6 goes to JitsiTalkNewActivity, audio types go to JitsiAudioMeetActivity, and
        // every other type comes here; all three receive the same extras. For example, an audio
        // type yields JitsiAudioMeetActivity even though this class builds the Intent.
        Intent intent = null;
        if (callType == 6) {
            intent = new Intent(ctx, JitsiTalkNewActivity.class);
        } else {
            if (CallConstants.isAudio(callType)) {
                intent = new Intent(ctx, JitsiAudioMeetActivity.class);
            } else {
                intent = new Intent(ctx, Jitsi_connecting_second.class);
            }
        }
        intent.putExtra("fromUserName", fromUserName);
        intent.putExtra("answer", answer);
        intent.putExtra("type", callType);
        intent.putExtra("serviceId", serviceId);
        intent.putExtra("realToId", realTo);
        intent.putExtra("fromuserid", fromUserId);
        intent.putExtra("touserid", toUserId);
        intent.putExtra("roomId", roomId);

        // meetUrl is added only when it is non-empty, so initData falls back to the configured
        // JitsiServer for a single chat with no link.
        if (!TextUtils.isEmpty(meetUrl)) {
            intent.putExtra("meetUrl", meetUrl);
        }
        ctx.startActivity(intent);


    }

    // 邀请音视频会议/加入会议  使用下面这个
    public static void start(Context ctx, int callType, String roomId, boolean answer, String json) {
        // Meeting entry point: the meeting travels as json, which initData parses into
        // meetingRecord. Unlike the other start, audio types are not redirected, so only type 6
        // leaves this activity.
        Intent intent = null;
        if (callType == 6) {
            intent = new Intent(ctx, JitsiTalkNewActivity.class);
        } else {
            intent = new Intent(ctx, Jitsi_connecting_second.class);
        }
        intent.putExtra("type", callType);
        intent.putExtra("roomId", roomId);
        intent.putExtra("answer", answer);
        intent.putExtra("json", json);
        ctx.startActivity(intent);
    }

    /**
     * Turns a conference error object into user text. Null or empty text gives null, anything
     * starting with "connection." becomes the localized network error, and any other text is
     * returned unchanged. For example, an error whose string is "connection.dropped" maps to
     * tip_meet_network_error.
     */
    public static String getError(Context ctx, Object error) {
        if (error == null) {
            return null;
        }

        String str = error.toString();
        if (TextUtils.isEmpty(str)) {
            return null;
        }

        if (str.startsWith("connection.")) {
            return ctx.getString(R.string.tip_meet_network_error);
        }
        return str;
    }

    /**
     * Static flag, true while the activity is paused or after the floating button is tapped and
     * false again in onResume. While it is true, meeting commands queue their enable prompts
     * instead of showing dialogs.
     */
    public static boolean showFloatingWindow = false;

    private ImageView mFloatingView;

    public Jitsi_connecting_second() {
        noSetStatusBarColor();
    }

    /**
     * 是否是接听
     */
    private boolean answer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These window flags keep the screen on and let the call show above the lock screen, so an
        // incoming call can be seen without unlocking.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        setContentView(R.layout.jitsiconnecting);
        // initData may call finish when no server URL is available; this check then stops view and
        // listener setup.
        initData();
        if (isFinishing()) {
            return;
        }
        initView();
        initEvent();

        // Listeners registered here are removed in onDestroy. The chat message listener exists
        // only for meetings, which matches its conditional removal there.
        ListenerManager.getInstance().addMucListener(this);
        EventBus.getDefault().register(this);

        if (meetingRecord != null) {
            ListenerManager.getInstance().addChatMessageListener(this);
        }

        setSwipeBackEnable(false);
        // 设置状态监听
        JitsiLogoutReceiver.init(this);
    }

    /**
     * Set by invite so that leaving for the invite screen does not trigger the floating window;
     * onRestart clears it when the user returns.
     */
    private boolean skipFloatWindow;

    /**
     * Rebuilds the member list from Jitsi's participant data, with the local user first and every
     * non-local participant after it. More than one participant before the timer has started is
     * taken as the other side having joined, and the call timer starts. With two participants,
     * self and peer, this happens on the first update.
     */
    private void updateUserList(List<Participant> participants) {
        List<MeetUserAdapter.Item> newMemberList = new ArrayList<>();

        newMemberList.add(MeetUserAdapter.Item.fromSelfUser(coreManager.getSelf()));
        if (participants != null) {
            if (!started && participants.size() > 1) {
                startTimer();
            }
            for (Participant p : participants) {
                if (p.isLocal()) {
                    continue;
                }
                newMemberList.add(MeetUserAdapter.Item.fromParticipant(p));
            }
        }
        this.oldMemberList = newMemberList;
    }

    @Override
    public void onCoreReady() {
        super.onCoreReady();
        if (CallConstants.isSingleChat(mCallType)) {
            sendCallingMessage();
        }

        if (meetingRecord != null) {
            coreManager.joinMucChat(meetingRecord.getMeetId(), 0);
            if (meetingRecord.getUserList() != null) {
                for (MeetingRecord.User user : meetingRecord.getUserList()) {
                    inMeetingUser.put(meetingRecord.getMeetId() + user.getUserId(), user.getUserId());
                }
            }
        }
    }

    /**
     * Static and shared with other meeting screens; keys are the meeting id joined with a user id,
     * and values are the user id. Entries are added when users join (type 180 or onCoreReady) and
     * removed when they leave.
     */
    public static Map<String, String> inMeetingUser = new HashMap<>();

    private void initData() {
        mCallType = getIntent().getIntExtra("type", 0);
        serviceId = getIntent().getStringExtra("serviceId");
        realToId = getIntent().getStringExtra("realToId");
        fromUserId = getIntent().getStringExtra("fromuserid");
        toUserId = getIntent().getStringExtra("touserid");
        roomId = getIntent().getStringExtra("roomId");
        answer = getIntent().getBooleanExtra("answer", false);
        String json = getIntent().getStringExtra("json");
        // 记录当前通话参数
        JitsistateMachine.jitsistateBean = new JitsistateBean(mCallType,
                roomId,
                answer,
                json);

        // When json is present, the meeting record's room id overrides the roomId extra.
        if (!TextUtils.isEmpty(json)) {
            meetingRecord = JSON.parseObject(json, MeetingRecord.class);
            roomId = meetingRecord.getRoomId();
        }

        // The other party's display name comes from the local friend table, keyed by toUserId in a
        // single chat and by fromUserId otherwise. A missing friend throws, is only printed, and
        // leaves showName null.
        try {
            FriendDao friendDao = FriendDao.getInstance();
            showName = friendDao.getFriend(coreManager.getSelf().getUserId(), CallConstants.isSingleChat(mCallType) ? toUserId : fromUserId).getShowName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //记录当前好友通话状态
        JitsistateMachine.isInCalling = true;
        // callingOpposite is compared with room JIDs in the MUC callbacks below, so for non-single
        // calls it holds fromUserId.
        if (CallConstants.isSingleChat(mCallType)) {
            JitsistateMachine.callingOpposite = toUserId;
        } else {
            JitsistateMachine.callingOpposite = fromUserId;
        }

        // 单聊优先使用传入的会议地址
        if (CallConstants.isSingleChat(mCallType)) {
            mServerUrl = getIntent().getStringExtra("meetUrl");
            if (TextUtils.isEmpty(mServerUrl)) {
                mServerUrl = coreManager.getConfig().JitsiServer;
            }
        } else {
            mServerUrl = coreManager.getConfig().JitsiServer;
        }
        // Without a server URL the activity shows a tip and finishes; onCreate checks isFinishing
        // right after.
        if (TextUtils.isEmpty(mServerUrl)) {
            DialogHelper.tip(mContext, getString(R.string.tip_meet_server_empty));
            this.finish();
        }
    }

    /**
     * Every deliberate leave goes through here, so willLeave is set before finish leads to
     * conference termination and onDestroy.
     */
    private void leaveJitsi() {
        willLeave = true;
        this.finish();
    }

    private void initView() {
        // The camera-switch button is shown only for video calls.
        if (CallConstants.isVideo(mCallType)) {
            View ivToggleCamera = findViewById(R.id.ivToggleCamera);
            ivToggleCamera.setOnClickListener(v -> mJitsiMeetView.toggleCamera());
            ivToggleCamera.setVisibility(View.VISIBLE);
        }
        tvTime = findViewById(R.id.tvTime);
        // 创建加入通话的布局
        mFrameLayout = findViewById(R.id.jitsi_view);

        boolean cache = true;
        // JitsiCacheHelper may return a view already joined for this call type and answer state;
        // its callback posts onJoined to the UI thread. Only when no cached view exists is a new
        // one created and joined below.
        mJitsiMeetView = JitsiCacheHelper.get(mCallType, answer, () -> mFrameLayout.post(this::onJoined));
        if (mJitsiMeetView == null) {
            cache = false;
            mJitsiMeetView = new JitsiMeetView(this);
        }

        mFrameLayout.addView(mJitsiMeetView);

        mFloatingView = findViewById(R.id.open_floating);

        // Options are built only for a fresh view; a cached view keeps its existing conference.
        if (!cache) {
            JitsiMeetConferenceOptions.Builder options = JitsiCacheHelper.getDefaultBuilder()
                    .setFeatureFlag("hang-up-button.enabled", false);

            // Audio calls join with the camera off. An answering participant in a live call joins
            // with microphone and camera off and with screen sharing, both mute buttons and tile
            // view disabled. The current* fields are set to match, so onJoined keeps these states.
            if (CallConstants.isAudio(mCallType)) {
                options.setVideoMuted(true);
                currentVideoMuted = true;
            } else if (CallConstants.isLive(mCallType) && answer) {
                options.setAudioMuted(true);
                currentAudioMuted = true;
                options.setVideoMuted(true);
                currentVideoMuted = true;
                options.setFeatureFlag("android.screensharing.enabled", false)// 关闭屏幕共享
                        .setFeatureFlag("audio-mute.enabled", false)// 禁止麦克风按钮
                        .setFeatureFlag("video-mute.enabled", false)// 禁止摄像头按钮
                        .setFeatureFlag("tile-view.enabled", false);// 关闭平铺视图布局开关
            }

            // initMute runs after the call-type defaults, so meeting restrictions add their mutes
            // on top of them.
            initMute(options);
            try {
                // An unparsable server URL shows the address in a toast and finishes before any
                // join.
                options.setServerURL(new URL(mServerUrl));
            } catch (MalformedURLException e) {
                ToastUtil.showToast(mContext, "服务器地址异常: " + mServerUrl);
                finish();
                return;
            }
            // Meetings use the meeting id as the Jitsi room; other calls use roomId, or fromUserId
            // when roomId is empty.
            if (meetingRecord != null) {
                options.setRoom(meetingRecord.getMeetId());
            } else {
                options.setRoom(getRoomId());
            }

            loadJwt(options);
            mJitsiMeetView.join(options.build());
        }

        // Every non-single-chat type reads meetingRecord here, so those calls must have been
        // started with the json extra.
        if (!CallConstants.isSingleChat(mCallType)) {
            TextView tvMeetingId = findViewById(R.id.tvMeetingId);
            tvMeetingId.setText("ID:" + meetingRecord.getMeetId());
            mCurrentMeetId = meetingRecord.getMeetId();
            tvMeetingId.setOnLongClickListener(v -> {
                SystemUtil.copyText(mContext, meetingRecord.getMeetId());
                return true;
            });
            // tvTime is reassigned here. Meetings show the elapsed time in the visible tvTime
            // view, while single chats (else branch) reuse the meeting-id text view for it.
            tvTime = findViewById(R.id.tvTime);
            tvTime.setVisibility(View.VISIBLE);

            tvUnReadMsgNum = findViewById(R.id.tvUnReadMsgNum);

            ImageView imgChat = findViewById(R.id.ivChat);
            // Opening the meeting chat resets the unread badge to zero.
            imgChat.setOnClickListener((v) -> {
                unReadMsgNum = 0;
                UiUtils.updateNum(tvUnReadMsgNum, unReadMsgNum);
                MeetingChatActivity.start(mContext, meetingRecord.getMeetId(), meetingRecord.getTitle());
            });
            imgChat.setVisibility(View.VISIBLE);

            ImageView ivList = findViewById(R.id.ivList);
            ivList.setOnClickListener((v) -> {
                InMeetingUserListActivity.start(mContext, meetingRecord.getMeetId(),
                        meetingRecord.getUserId(), roomId, mCallType);
            });
            ivList.setVisibility(View.VISIBLE);
        } else {
            tvTime = findViewById(R.id.tvMeetingId);
        }

    }

    /**
     * Applies meeting-wide and per-user restrictions to the join options. With all-ban on, the
     * microphone starts muted and its button is disabled. The current user's entry is found by
     * user id in the full user list. Silence 0 starts audio muted and camera 0 starts video muted,
     * matching the 0 = muted value that controlSilenceCamera sends. If no entry matches, the
     * options stay as they are.
     */
    private void initMute(JitsiMeetConferenceOptions.Builder options) {
        if (meetingRecord == null) {
            return;
        }
        if (meetingRecord.isAllBanTalk()) {
            options.setAudioMuted(true);
            options.setFeatureFlag("audio-mute.enabled", false);
        }
        MeetingRecord.User user = meetingRecord.getAllUserList()
                .stream()
                .filter(u -> TextUtils.equals(u.getUserId(), coreManager.getSelf().getUserId()))
                .findFirst()
                .orElse(null);
        if (user == null) {
            return;
        }
        if (user.getSilence() == 0) {
            options.setAudioMuted(true);
        }
        if (user.getCamera() == 0) {
            options.setVideoMuted(true);
        }
    }

    /**
     * Room name for non-meeting calls; falls back to fromUserId when no roomId was passed.
     */
    private String getRoomId() {
        if (TextUtils.isEmpty(roomId)) {
            return fromUserId;
        }
        return roomId;
    }

    /**
     * Builds a token whose context.user claim carries the display data for the conference. Avatar
     * and name are included only when SELF_REAL_HIDING is not 1, while email is always the user id
     * at example.com. Any exception is logged, and the join goes ahead without a token.
     */
    private void loadJwt(JitsiMeetConferenceOptions.Builder options) {
        try {
            Map<String, Object> userInfo = new HashMap<>();
            if (PreferenceUtils.getInt(mContext, Constants.SELF_REAL_HIDING) != 1) {
                UserAvatarDao.getInstance().getUpdateTime(coreManager.getSelf().getUserId());
                // The avatar is the photo from ChatUtil.mapUser when the user is in that map;
                // otherwise it is an empty string.
                userInfo.put("avatar", ChatUtil.mapUser.containsKey(coreManager.getSelf().getUserId()) ? ChatUtil.mapUser.get(coreManager.getSelf().getUserId()).getPhoto() : "");
                userInfo.put("name", coreManager.getSelf().getNickName());
            }
            userInfo.put("email", coreManager.getSelf().getUserId() + "@example.com");
            Map<String, Object> context = new HashMap<>();
            context.put("user", userInfo);

            Map<String, Object> claims = new HashMap<>();
            claims.put("context", context);

            options.setToken(Jwts.builder()
                    .addClaims(claims)
                    .compact());
        } catch (Exception e) {
            Log.e(TAG, "loadJwt: 加载用户信息失败", e);
        }
    }

    private void initEvent() {
        // Conference events arrive through this listener. joined records whether
        // onConferenceJoined fired, so termination can tell a failed connection from a normal end.
        JitsiBaseActivity.setListener(this, new JitsiMeetViewListener() {
            private boolean joined = false;// 已加入会议

            @Override
            public void onHangUp(Map<String, Object> data) {
                // In a meeting, a host hanging up after the scheduled start first asks the server
                // whether others remain. Other participants, or a host before the start time,
                // simply exit. Single chats just leave.
                if (meetingRecord != null) {
                    //是否是主持人 // 是否过了开始时间
                    if (TextUtils.equals(meetingRecord.getUserId(), coreManager.getSelf().getUserId())
                            && System.currentTimeMillis() > meetingRecord.getStartTime()) {
                        checkMeeting();
                    } else {
                        exitMeeting();
                    }
                } else {
                    leaveJitsi();
                }
            }

            @Override
            public void onSetAudioMuted(Map<String, Object> data) {
                // The payload's muted value is compared as text with "true". The new state is
                // stored and reported to the server, with 0 meaning muted and 1 meaning not.
                boolean mute = TextUtils.equals(data.get("muted").toString(), "true");
                currentAudioMuted = mute;
                controlSilenceCamera(true, mute ? 0 : 1);
            }

            @Override
            public void onSetVideoMuted(Map<String, Object> data) {
                // Video mute is read as "not equal to 0.0", so any other value counts as muted. An
                // unchanged state returns early, so the server request is sent only when the state
                // differs from currentVideoMuted.
                boolean mute = !Objects.equals(data.get("muted"), "0.0");
                if (mute == currentVideoMuted) {
                    return;
                }
                currentVideoMuted = mute;
                controlSilenceCamera(false, mute ? 0 : 1);
            }

            @Override
            public void onMemberList(Map<String, Object> data) {
                // Member updates that arrive after a deliberate leave are ignored.
                if (willLeave) {
                    return;
                }
                // The data entry holds the participant list as JSON text.
                List<Participant> memberList = JSON.parseArray(data.get("data").toString(), Participant.class);
                updateUserList(memberList);
            }

            @Override
            public void onConferenceWillJoin(Map<String, Object> data) {
                Log.e(TAG, "即将加入会议");
            }

            @Override
            public void onConferenceJoined(Map<String, Object> data) {
                joined = true;
                onJoined();
            }

            @Override
            public void onConferenceTerminated(Map<String, Object> data) {
                // An error is shown as a toast. With no error, a conference that never joined and
                // was not left on purpose is reported as a failed connection. The call then ends:
                // its length in whole seconds goes to overCall (start 10000 and stop 75000 give
                // 65), and the floating window is told to close.
                String error = getError(mContext, data.get("error"));
                if (error != null) {
                    ToastUtil.showToast(mContext, getString(R.string.terminated_with_error, error));
                } else if (!joined && !willLeave) {
                    ToastUtil.showToast(mContext, R.string.connected_failed);
                }
                stopTime = System.currentTimeMillis();
                overCall((int) (stopTime - startTime) / 1000);
                mContext.sendBroadcast(new Intent("cn.elderel.cgxcigapp.testClose_Floating"));
                finish();
            }
        });

        mFloatingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFloatingWindow = true;
                startFloatWindow(true);
            }
        });
    }

    /**
     * Pushes the stored mute states into the view, so a cached or newly joined view matches this
     * activity's state. The floating button becomes visible only after joining. Meetings start the
     * timer here, while single chats wait for a second participant in updateUserList.
     */
    private void onJoined() {
        if (currentAudioMuted) {
            mJitsiMeetView.setAudioMuted();
        } else {
            mJitsiMeetView.setAudioEnable();
        }
        if (currentVideoMuted) {
            mJitsiMeetView.setVideoMuted();
        } else {
            mJitsiMeetView.setVideoEnable();
        }

        // Native sound is unmuted on joining and muted again in onDestroy.
        JitsiNativeHelper.setSoundMute(false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mFloatingView.setVisibility(View.VISIBLE);
            }
        });
        if (!CallConstants.isSingleChat(mCallType)) {
            startTimer();
        }
    }

    /**
     * Records the start time used by formatTime and overCall. mCountDownTimer is null after
     * onDestroy, so a late call here does nothing.
     */
    private void startTimer() {
        started = true;
        startTime = System.currentTimeMillis();
        if (mCountDownTimer != null) {
            mCountDownTimer.start();
        }
    }


    /* 询问服务器是否需要结束会议
     *1. 返回失败，询问取消结束会议还是结束会议
     * 2. 只有一个主持人的时候，返回成功，直接退出会议
     * 3. 还有其他人的时候，询问是取消结束会议还是本会议
     */
    private void checkMeeting() {
        // Asks for at most two users in the meeting. Exactly one returned means the host is alone,
        // and the meeting is exited directly. Two, none, a failed result or a network error all
        // lead to the host's choice dialog.
        Map<String, String> params = new HashMap<>();
        params.put("conferenceID", meetingRecord.getMeetId());
        params.put("pageIndex", String.valueOf(1));
        params.put("pageSize", String.valueOf(2));
        HttpUtils.get().url(coreManager.getConfig().TEAM_IN_MEETING_LIST)
                .params(params)
                .build()
                .execute(new ListCallback<MeetingRecord.User>(MeetingRecord.User.class) {
                    @Override
                    public void onResponse(ArrayResult<MeetingRecord.User> result) {
                        if (Result.checkSuccess(MyApplication.getContext(), result, false)) {
                            // 成功,返回结果判断
                            if (result.getData() != null && result.getData().size() == 1) {
                                // == 1，直接退出会议
                                exitMeeting();
                            } else {
                                selectExitOrFinishMeeting();
                            }
                        } else {
                            selectExitOrFinishMeeting();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        selectExitOrFinishMeeting();
                    }
                });
    }

    /**
     * The first option shows a tip and opens the in-meeting user list. The second asks for
     * confirmation and then calls exitMeeting, which for a host after the start time uses the
     * finish-meeting endpoint.
     */
    private void selectExitOrFinishMeeting() {
        MeetingMoreHostDialog dialog = new MeetingMoreHostDialog(mContext, new MeetingMoreHostDialog.OnSelectItemListener() {
            @Override
            public void tv1Click() {
                ToastUtil.showToast(mContext, getString(R.string.team_exit_meeting_tip1));
                InMeetingUserListActivity.start(mContext,
                        meetingRecord.getMeetId(),
                        meetingRecord.getUserId(), roomId, mCallType);
            }

            @Override
            public void tv2Click() {
                SelectionFrame dialog = new SelectionFrame(mContext, true);
                dialog.setSomething(getString(R.string.team_finish_meeting),
                        getString(R.string.team_finish_meeting_tip1),
                        new SelectionFrame.OnSelectionFrameClickListener() {
                            @Override
                            public void cancelClick() {

                            }

                            @Override
                            public void confirmClick() {
                                exitMeeting();
                            }
                        });
                dialog.show();
            }
        });
        // The server reply can arrive after the activity has started finishing, so the dialog is
        // shown only while it has not.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Collects user ids from the current members' avatar URLs, skipping any that do not parse, and
     * opens the invite screen with them preselected. skipFloatWindow keeps onUserLeaveHint from
     * opening the floating window on the way out.
     */
    private void invite() {
        Set<String> selectedFriends = new HashSet<>();
        for (MeetUserAdapter.Item p : oldMemberList) {
            String userId = AvatarHelper.parseUserIdFromAvatar(p.avatarUrl);
            if (TextUtils.isEmpty(userId)) {
                continue;
            }
            selectedFriends.add(userId);
        }
        skipFloatWindow = true;
        JitsiInviteActivity.start(this, mCallType, fromUserId, selectedFriends);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the Jitsi delegate so the SDK's own requests get their answers.
        JitsiMeetActivityDelegate.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);

        // The control bar is hidden in picture-in-picture and restored when that mode ends.
        View v = findViewById(R.id.rlControl);
        if (v != null) {
            if (isInPictureInPictureMode) {
                v.setVisibility(View.GONE);
            } else {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    //----------------1.发送消息-----------------------------------------------

    public void sendCallingMessage() {
        // Ping step of the single-chat presence check. It marks a reply as outstanding, sends a
        // type-123 message with a fresh packet id to the peer, and starts the 3-second timer that
        // judges the reply.
        isEndCallOpposite = true;
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(123);
        chatMessage.setFromUserId(coreManager.getSelf().getUserId());
        chatMessage.setFromUserName(coreManager.getSelf().getNickName());
        chatMessage.setToUserId(toUserId);
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        TimeUtils.fillTimeSend(chatMessage);
        // 重要，存储PacketId
        CallHelper.inCall(chatMessage, serviceId, realToId);
        coreManager.sendChatMessage(toUserId, chatMessage);
        mCallingCountDownTimer.start();
    }

    /**
     * Fires once, 3 seconds after each ping; onTick does nothing. Without network it shows a
     * dialog whose confirm leaves the call, and pinging stops. In single chats, when no reply came
     * and fewer than 10 windows were missed, it counts the miss and pings again. When 10 were
     * already missed, it ends the call, unless the peer never sent a ping (isOldVersion), in which
     * case pinging just stops. When a reply came, it pings again. With no replies at all, the 11th
     * expiry, about 33 seconds after the first ping, sees the count at 10.
     */
    private CountDownTimer mCallingCountDownTimer = new CountDownTimer(3000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // A finishing activity stops the loop without sending another ping.
            if (isFinishing()) {
                return;
            }
            // 首先判断网络是否正常（wifi,gprs网络)
            if (!HttpUtil.isGprsOrWifiConnected(mContext)) {
                TipDialog tipDialog = new TipDialog(mContext);
                tipDialog.setmConfirmOnClickListener(getString(R.string.check_network), () -> Jitsi_connecting_second.this.leaveJitsi());
                try {
                    // Any exception from showing the dialog is swallowed, and the return below
                    // still stops the ping loop.
                    tipDialog.show();
                } catch (Exception e) {
                }
                return;
            }

            // 只有单聊需要检测对方是否在线
            if (CallConstants.isSingleChat(mCallType)) {
                if (isEndCallOpposite) {// 发送命令至对方后 3 秒内对方未回应

                    if (mPingReceiveFailCount == 10) {// 连续多次未回复,对方手机挂断电话

                        if (isOldVersion) {
                            return;
                        }

                        Log.e(TAG, "true-->" + TimeUtils.sk_time_current_time());
                        // The call length is reported before leaving; stopTime is then set, so
                        // onDestroy does not report it again.
                        if (!isDestroyed()) {
                            stopTime = System.currentTimeMillis();
                            overCall((int) (stopTime - startTime) / 1000);
                            Toast.makeText(mContext, getString(R.string.tip_opposite_offline_auto__end_call), Toast.LENGTH_SHORT).show();
                            leaveJitsi();
                        }
                    } else {// 未达到次数上限，继续发送
                        mPingReceiveFailCount++;
                        Log.e(TAG, "true-->" + mPingReceiveFailCount + "，" + TimeUtils.sk_time_current_time());
                        sendCallingMessage();
                    }
                } else {// 对方回应 正常重置倒计时
                    Log.e(TAG, "false-->" + TimeUtils.sk_time_current_time());
                    sendCallingMessage();
                }
            }
        }
    };


    //-------------------- 1.接收消息------------------------------------------

    /**
     * 通话被中断
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventNotifyByTag s) {
        // The Interrupt_Call tag closes the floating window and leaves the call.
        if (s.tag.equals("Interrupt_Call")) {
            sendBroadcast(new Intent("cn.elderel.cgxcigapp.testClose_Floating"));
            leaveJitsi();
        }
    }

    //-----------------------------------------------------------
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageCallingEvent s) {
        // Only a type-123 ping from the call peer counts as a reply. It also shows that the peer
        // sends pings, which clears isOldVersion for the rest of the call. Type 124 only shows a
        // busy toast.
        if (s.chatMessage.getType() == 123) {
            if (s.chatMessage.getFromUserId().equals(toUserId)) {// 保证收到的是对方的信息json
                isOldVersion = false;
                Log.e(TAG, "MessageCallingEvent" + "-->" + TimeUtils.sk_time_current_time());
                mPingReceiveFailCount = 0;
                isEndCallOpposite = false;
            }
        } else if (s.chatMessage.getType() == 124) {// 对方忙线
            ToastUtil.showToast(mContext, getString(R.string.tip_opposite_busy_call2, s.chatMessage.getFromUserName()));
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageHangUpPhone s) {
        // 保证消息是自己和当前会话对象
        if (s.chatMessage.getFromUserId().equals(fromUserId) || s.chatMessage.getFromUserId().equals(toUserId)) {
            isOppositeHangUp = true;
            sendBroadcast(new Intent("cn.elderel.cgxcigapp.testClose_Floating"));
            leaveJitsi();
        }
    }

    /**
     * Posts one end-of-call event for the chat record: type 104 with the voice-call text for call
     * type 1, type 114 with the video-call text for type 2, and nothing for other types. A zero
     * startTime means the timer never started, and the length becomes 0. isOppositeHangUp doubles
     * as a once-only flag, so any later call returns early, as it does when the peer has already
     * hung up.
     */
    private void overCall(int callTime) {
        if (startTime == 0) {
            callTime = 0;
        }
        if (isOppositeHangUp) {
            return;
        }
        isOppositeHangUp = true;
        if (mCallType == 1) {
            EventBus.getDefault().post(new MessageEventCancelOrHangUp(104, serviceId, realToId, toUserId,
                    getString(R.string.finished) + getString(R.string.voice_call) + "," + getString(R.string.time_len) + StringUtils.getTimeLengthString(callTime), callTime));
        } else if (mCallType == 2) {
            EventBus.getDefault().post(new MessageEventCancelOrHangUp(114, serviceId, realToId, toUserId,
                    getString(R.string.finished) + getString(R.string.video_call) + "," + getString(R.string.time_len) + StringUtils.getTimeLengthString(callTime), callTime));
        }
    }

    /**
     * Milliseconds elapsed since startTime, handed to StringUtils for display; the value is
     * meaningful only after startTimer has set startTime.
     */
    private String formatTime() {
        long now = System.currentTimeMillis();
        long durationMs = now - startTime;
        return StringUtils.getTimeLengthStringFromMillis(durationMs);
    }

    // ------------------- 2.窗口布局---------------------------

    /**
     * Hides the bottom UI menu
     */
    private void hideBottomUIMenu() {
        // Called when the overlay-permission dialog closes with either button; it applies a fixed
        // system UI visibility value to the decor view.
        View decorView = getWindow().getDecorView();

        int uiOptions = 8;
        decorView.setSystemUiVisibility(uiOptions);
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Forwarded so the Jitsi SDK can handle new intents.
        JitsiMeetActivityDelegate.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back in front: float mode ends, any open floating window is closed, and the SDK resumes.
        // Then any enable prompt that meeting commands queued while the screen was away is shown.
        showFloatingWindow = false;
        if (JitsistateMachine.isFloating) {
            sendBroadcast(new Intent("cn.elderel.cgxcigapp.testClose_Floating"));
        }
        JitsiMeetActivityDelegate.onHostResume(this);

        //该参会人员从禁止变为可以说话，显示提窗
        if (needShowAudioDialog) {
            needShowAudioDialog = false;
            if (audioEnableFrame != null && audioEnableFrame.isShowing()) {
                audioEnableFrame.dismiss();
            }
            audioEnableFrame = new SelectionFrame(mContext, true);
            audioEnableFrame.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            audioEnableFrame.getWindow().setDimAmount(0);
            audioEnableFrame.setSomething(getString(R.string.team_meeting_all_cancel_close_sound_tip2),
                    getString(R.string.team_meeting_all_cancel_close_sound_tip3),
                    new SelectionFrame.OnSelectionFrameClickListener() {

                        @Override
                        public void confirmClick() {
                            needShowAudioDialog = false;
                            currentAudioMuted = false;
                            mJitsiMeetView.setAudioEnable();
                        }

                        @Override
                        public void cancelClick() {
                            needShowAudioDialog = false;
                        }
                    }
            );
            audioEnableFrame.show();
        }

        //该参会人员从禁止变为可以开启视频，显示提窗
        if (needShowVideoDialog) {
            needShowVideoDialog = false;
            if (videoEnableFrame != null && videoEnableFrame.isShowing()) {
                videoEnableFrame.dismiss();
            }
            videoEnableFrame = new SelectionFrame(mContext, true);
            videoEnableFrame.setSomething(getString(R.string.team_meeting_open_video_tip2),
                    getString(R.string.team_meeting_open_video_tip3),
                    new SelectionFrame.OnSelectionFrameClickListener() {

                        @Override
                        public void confirmClick() {
                            mJitsiMeetView.setVideoEnable();
                            needShowVideoDialog = false;
                        }

                        @Override
                        public void cancelClick() {
                            needShowVideoDialog = false;
                        }
                    }
            );
            videoEnableFrame.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marked as away, so meeting commands queue their prompts instead of showing dialogs;
        // prompts that are open are dismissed.
        showFloatingWindow = true;
        if (audioEnableFrame != null && audioEnableFrame.isShowing()) {
            audioEnableFrame.dismiss();
        }

        if (videoEnableFrame != null && videoEnableFrame.isShowing()) {
            videoEnableFrame.dismiss();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        // Home or recents: tries picture-in-picture or the floating window without asking for
        // permission or moving the task to the back.
        startFloatWindow(false);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        skipFloatWindow = false;
    }

    /**
     * Picture-in-picture is tried first. If it is unavailable, the overlay service takes over when
     * overlay permission is granted. checkPermission is true only for the floating button: the
     * task then moves to the back after the service starts, or, without permission, the user is
     * offered the app settings page. Nothing happens while skipFloatWindow is set or the activity
     * is finishing.
     */
    private void startFloatWindow(boolean checkPermission) {
        if (skipFloatWindow) {
            return;
        }
        if (isFinishing()) {
            return;
        }
        boolean pip;
        if (mJitsiMeetView == null) {
            pip = false;
        } else {
            pip = mJitsiMeetView.enterPictureInPicture();
        }
        if (!pip) {
            if (AppUtils.checkAlertWindowsPermission(mContext)) {
                JitsiFloatService.start(getApplicationContext(), mCallType);
                if (checkPermission) {
                    moveTaskToBack(true);
                }
            } else {
                if (checkPermission) {
                    SelectionFrame dialog = new SelectionFrame(mContext, true);
                    dialog.setSomething(null, getString(R.string.av_no_float),
                            new SelectionFrame.OnSelectionFrameClickListener() {

                                @Override
                                public void confirmClick() {
                                    PermissionUtil.startApplicationDetailsSettings((Activity) mContext,
                                            1);
                                    hideBottomUIMenu();
                                }

                                @Override
                                public void cancelClick() {
                                    hideBottomUIMenu();
                                }
                            });
                    dialog.show();
                }
            }
        }
    }

    //会议状态的改变监听
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventMeetingRefresh s) {
        // Meeting command handler; it uses only messages whose objectId matches this meeting. The
        // types follow the inline comments: 180 join, 181 leave or removal, 182 end, 183 host
        // transfer, 184 to 188 audio and video control, 196 cancellation.
        ChatMessage chatMessage = s.getChatMessage();
        if (meetingRecord == null || !TextUtils.equals(meetingRecord.getMeetId(), chatMessage.getObjectId())) {
            return;
        }

        if (chatMessage.getType() == 180) {
            // 有人加入会议
            inMeetingUser.put(meetingRecord.getMeetId() + chatMessage.getFromUserId(), chatMessage.getFromUserId());
            // The joined user's invite counter for this meeting is reset to 0 under the same
            // meetId + userId key.
            inviteMeetingCallCount.put(meetingRecord.getMeetId() + chatMessage.getFromUserId(), 0);
            EventBus.getDefault().post(new EventMeetingInviteRefresh());
        } else if (chatMessage.getType() == 181) {
            // 有人离开
            if (!TextUtils.isEmpty(chatMessage.getToUserId())
                    && TextUtils.equals(coreManager.getSelf().getUserId(), chatMessage.getToUserId())) {
                // A 181 addressed to this user means removal by the host, which ends this call.
                ToastUtil.showToast(mContext, getString(R.string.team_meeting_host_remove_me_meeting));
                if (JitsistateMachine.isFloating) {
                    sendBroadcast(new Intent("cn.elderel.cgxcigapp.testClose_Floating"));
                }
                leaveJitsi();
                return;
            }
            if (TextUtils.isEmpty(chatMessage.getToUserId())) {
                // 自己离开会议
                inMeetingUser.remove(meetingRecord.getMeetId() + chatMessage.getFromUserId());
                EventBus.getDefault().post(new EventMeetingInviteRefresh());
                return;
            }
            // 被踢出会议
            inMeetingUser.remove(meetingRecord.getMeetId() + chatMessage.getFromUserId());
            EventBus.getDefault().post(new EventMeetingInviteRefresh());
        } else if (chatMessage.getType() == 182) {
            // 会议结束
            if (willLeave) {
                // An end notice during a deliberate leave is ignored.
                return;
            }
            ToastUtil.showToast(mContext, getString(R.string.team_meeting_host_finish_meeting));
            if (JitsistateMachine.isFloating) {
                sendBroadcast(new Intent("cn.elderel.cgxcigapp.testClose_Floating"));
            }
            leaveJitsi();
        } else if (chatMessage.getType() == 183) {
            // 转让主持人
            meetingRecord.setUserId(chatMessage.getContent());
            // answer becomes false only for the new host. In type 9 the new host gets full media
            // and controls, while everyone else is muted and loses screen sharing, the camera
            // button and tile view.
            answer = !TextUtils.equals(coreManager.getSelf().getUserId(), chatMessage.getContent());

            if (TextUtils.equals(chatMessage.getContent(), coreManager.getSelf().getUserId())) {
                ToastUtil.showToast(mContext, getString(R.string.tip_be_meeting_owner_place_holder, chatMessage.getFromUserName()));
            }

            if (mCallType == 9) {
                // 直播模式/主播模式
                if (answer) {
                    mJitsiMeetView.setAudioMuted();
                    mJitsiMeetView.setVideoMuted();
                } else {
                    mJitsiMeetView.setAudioEnable();
                    mJitsiMeetView.setVideoEnable();
                }
                Bundle args = new Bundle();
                args.putBoolean("android.screensharing.enabled", !answer);// 屏幕共享
                args.putBoolean("video-mute.enabled", !answer);// 禁止摄像头按钮
                args.putBoolean("tile-view.enabled", !answer);// 视图布局开关
                mJitsiMeetView.updateFlags(args);
            } else {
                // 普通会议模式
                updateAudioButtonEnable(true);
            }
        } else if (chatMessage.getType() == 184) {
            // 全体禁麦
            if (TextUtils.equals(chatMessage.getFromUserId(),
                    coreManager.getSelf().getUserId())) {
                // The sender's own all-ban command does not affect the sender.
                return;
            }

            // Content "0" imposes the ban: the microphone is muted and its button disabled. Any
            // other value lifts the ban and a prompt asks to unmute. The prompt appears at once if
            // the screen is in front; otherwise it is queued for onResume with a toast, unless the
            // user list screen is showing.
            if (TextUtils.equals(chatMessage.getContent(), String.valueOf(0))) {
                // 禁麦
                currentAudioMuted = true;
                mJitsiMeetView.setAudioMuted();
                updateAudioButtonEnable(false);
            } else {
                //该参会人员从禁止变为可以说话，显示提窗
                needShowAudioDialog = true;
                if (showFloatingWindow) {
                    //在悬浮窗模式下
                    if (InMeetingUserListFragment.isShow) {
                        return;
                    }

                    ToastUtil.showToast(mContext, getString(R.string.team_meeting_all_cancel_close_sound_tip4));
                } else {
                    if (audioEnableFrame != null && audioEnableFrame.isShowing()) {
                        audioEnableFrame.dismiss();
                    }
                    audioEnableFrame = new SelectionFrame(mContext, true);
                    audioEnableFrame.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    audioEnableFrame.getWindow().setDimAmount(0);
                    audioEnableFrame.setSomething(getString(R.string.team_meeting_all_cancel_close_sound_tip2),
                            getString(R.string.team_meeting_all_cancel_close_sound_tip3),
                            new SelectionFrame.OnSelectionFrameClickListener() {

                                @Override
                                public void confirmClick() {
                                    currentAudioMuted = false;
                                    mJitsiMeetView.setAudioEnable();
                                    needShowAudioDialog = false;
                                }

                                @Override
                                public void cancelClick() {
                                    needShowAudioDialog = false;
                                }
                            }
                    );
                    audioEnableFrame.show();
                    updateAudioButtonEnable(true);
                }
            }
        } else if (chatMessage.getType() == 185) {
            //个人禁麦
            if (TextUtils.equals(chatMessage.getFromUserId(), chatMessage.getToUserId())) {
                // When From equals To, the change is the user's own and is ignored. Otherwise only
                // a command aimed at this user mutes it.
                return;
            }
            if (TextUtils.equals(chatMessage.getToUserId(), coreManager.getSelf().getUserId())) {
                //self禁麦
                currentAudioMuted = true;
                mJitsiMeetView.setAudioMuted();
            }
        } else if (chatMessage.getType() == 186) {
            //全体取消禁麦
            needShowAudioDialog = true;
            // Works like lifting an all-ban under 184, but the prompt's confirm also posts
            // EventMeetingAudioEnable. The microphone button is re-enabled unless the early return
            // for the user list screen is taken.
            if (showFloatingWindow) {
                //在悬浮窗模式下
                if (InMeetingUserListFragment.isShow) {
                    return;
                }

                ToastUtil.showToast(mContext, getString(R.string.team_meeting_all_cancel_close_sound_tip4));
            } else {
                if (audioEnableFrame != null && audioEnableFrame.isShowing()) {
                    audioEnableFrame.dismiss();
                }
                audioEnableFrame = new SelectionFrame(mContext, true);
                audioEnableFrame.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                audioEnableFrame.getWindow().setDimAmount(0);
                audioEnableFrame.setSomething(getString(R.string.team_meeting_all_cancel_close_sound_tip2),
                        getString(R.string.team_meeting_all_cancel_close_sound_tip3),
                        new SelectionFrame.OnSelectionFrameClickListener() {
                            @Override
                            public void confirmClick() {
                                needShowAudioDialog = false;
                                mJitsiMeetView.setAudioEnable();

                                EventBus.getDefault().post(new EventMeetingAudioEnable(true, false));
                            }

                            @Override
                            public void cancelClick() {
                                needShowAudioDialog = false;
                            }
                        }
                );
                audioEnableFrame.show();
            }
            updateAudioButtonEnable(true);
        } else if (chatMessage.getType() == 187) {
            //个人禁止开启视频
            if (TextUtils.equals(chatMessage.getFromUserId(), chatMessage.getToUserId())) {
                // Same self-change rule as 185, applied to the camera.
                return;
            }
            if (TextUtils.equals(chatMessage.getToUserId(), coreManager.getSelf().getUserId())) {
                //禁止开启视频
                currentVideoMuted = true;
                mJitsiMeetView.setVideoMuted();
            }
        } else if (chatMessage.getType() == 188) {
            //全体取消禁视频;
            needShowVideoDialog = true;
            // Mirrors 186 for video; the microphone button is left untouched.
            if (showFloatingWindow) {
                //在悬浮窗模式下
                if (InMeetingUserListFragment.isShow) {
                    return;
                }

                ToastUtil.showToast(mContext, getString(R.string.team_meeting_all_cancel_close_sound_tip5));
            } else {
                if (videoEnableFrame != null && videoEnableFrame.isShowing()) {
                    videoEnableFrame.dismiss();
                }
                videoEnableFrame = new SelectionFrame(mContext, true);
                videoEnableFrame.setSomething(getString(R.string.team_meeting_open_video_tip2),
                        getString(R.string.team_meeting_open_video_tip3),
                        new SelectionFrame.OnSelectionFrameClickListener() {
                            @Override
                            public void confirmClick() {
                                needShowVideoDialog = false;
                                mJitsiMeetView.setVideoEnable();

                            }

                            @Override
                            public void cancelClick() {
                                needShowVideoDialog = false;
                            }
                        }
                );
                videoEnableFrame.show();
            }
        } else if (chatMessage.getType() == 196) {
            //会议取消
            try {
                // The cancel payload is a meeting record in JSON, and it ends this call only when
                // its meeting id matches. Parse failures are ignored.
                MeetingRecord mr = JSON.parseObject(chatMessage.getContent(), MeetingRecord.class);
                if (mr != null && meetingRecord != null && TextUtils.equals(mr.getMeetId(), meetingRecord.getMeetId())) {
                    ToastUtil.showToast(mContext, getString(R.string.reserve_meeting_title_cancel, mr.getUserName()));
                    if (willLeave) {
                        return;
                    }
                    if (JitsistateMachine.isFloating) {
                        sendBroadcast(new Intent("cn.elderel.cgxcigapp.testClose_Floating"));
                    }
                    leaveJitsi();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     *
     * @param enable 麦克风按钮是否可用 true是可用
     */
    private void updateAudioButtonEnable(boolean enable) {
        // Toggles only the SDK's microphone button; the mute state itself is set elsewhere.
        Bundle args = new Bundle();
        args.putBoolean("audio-mute.enabled", enable);
        mJitsiMeetView.updateFlags(args);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventMeetingAudioEnable s) {
        // Posted by this class's 186 prompt and possibly by other meeting screens. Any open prompt
        // is dropped, and isNoEnableNeedDo decides whether currentAudioMuted follows the change.
        // Disabling also disables the button for a non-host while all-ban is on.
        needShowAudioDialog = false;
        if (audioEnableFrame != null) {
            audioEnableFrame.dismiss();
        }
        if (s.isEnable()) {
            if (s.isNoEnableNeedDo()) {
                currentAudioMuted = false;
            }

            mJitsiMeetView.setAudioEnable();
            updateAudioButtonEnable(true);
        } else {
            if (s.isNoEnableNeedDo()) {
                currentAudioMuted = true;
            }

            mJitsiMeetView.setAudioMuted();

            if (!TextUtils.equals(meetingRecord.getUserId(), coreManager.getSelf().getUserId())
                    && meetingRecord.isAllBanTalk()) {
                updateAudioButtonEnable(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventMeetingVideoEnable s) {
        // Video counterpart of the audio handler, with no button changes.
        needShowVideoDialog = false;
        if (videoEnableFrame != null && videoEnableFrame.isShowing()) {
            videoEnableFrame.dismiss();
        }
        if (s.isEnable()) {
            if (s.isNoEnableNeedDo()) {
                currentVideoMuted = false;
            }
            mJitsiMeetView.setVideoEnable();
        } else {
            if (s.isNoEnableNeedDo()) {
                currentVideoMuted = true;
            }
            mJitsiMeetView.setVideoMuted();
        }
    }

    /**
     * Reports this user's own mute state for the meeting. isSilence chooses the silence or camera
     * parameter, and value 0 means muted, 1 not. Single chats send nothing, and failures only show
     * a toast.
     */
    private void controlSilenceCamera(boolean isSilence, int value) {
        if (meetingRecord == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("conferenceID", meetingRecord.getMeetId());
        map.put("toUserId", coreManager.getSelf().getUserId());
        if (isSilence) {
            map.put("silence", String.valueOf(value));
        } else {
            map.put("camera", String.valueOf(value));
        }
        HttpUtils.get().url(coreManager.getConfig().TEAM_MEETING_MUTE)
                .params(map)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        Result.checkSuccess(mContext, result);
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showErrorNet(mContext);
                    }
                });
    }

    /**
     * Runs once per activity and only for meetings. It leaves the call first, then tells the
     * server: a host after the start time uses the finish endpoint with isterminate 0, and
     * everyone else uses the exit endpoint. On success the host's meeting list is refreshed by a
     * broadcast.
     */
    private void exitMeeting() {
        if (meetingRecord == null) {
            return;
        }
        if (exitMeeting) {
            return;
        }
        exitMeeting = true;
        // leaveJitsi only sets a flag and calls finish, so the request below still runs in this
        // invocation.
        leaveJitsi();

        mCurrentMeetId = null;

        String url = coreManager.getConfig().TEAM_EXIT_MEETING;
        Map<String, String> params = new HashMap<>();
        params.put("conferenceID", meetingRecord.getMeetId());
        if (TextUtils.equals(meetingRecord.getUserId(), coreManager.getSelf().getUserId())
                && System.currentTimeMillis() > meetingRecord.getStartTime()) {
            // 主持人退出会议
            url = coreManager.getConfig().TEAM_FINISH_MEETING;
            params.put("isterminate", String.valueOf(0));
        }
        HttpUtils.get().url(url)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {
                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(mContext, result)) {
                            if (TextUtils.equals(meetingRecord.getUserId(), coreManager.getSelf().getUserId())) {
                                //发送广播过去,刷新我的会议列表
                                sendBroadcast(new Intent("cn.elderel.cgxcigapp.test.action.update_meeting_fragment"));
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                    }
                });
    }

    private void abort() {
        // Leaves the conference through both JitsiBaseActivity and JitsiMeetActivity.
        JitsiBaseActivity.leave(this);
        JitsiMeetActivity.onAbort(this);
    }

    @Override
    protected void onDestroy() {
        // exitMeeting runs once, so a meeting left earlier is not reported twice; single chats
        // return from it at once.
        exitMeeting();

        abort();
        JitsiNativeHelper.setSoundMute(true);

        inviteMeetingCallCount.clear();
        // A single chat that ended with no recorded stop time reports its length here; overCall's
        // own guard prevents a second event.
        if (CallConstants.isSingleChat(mCallType)) {
            if (stopTime == 0) {
                stopTime = System.currentTimeMillis();
                overCall((int) (stopTime - startTime) / 1000);
            }
        }
        if (JitsistateMachine.isFloating) {
            sendBroadcast(new Intent("cn.elderel.cgxcigapp.testClose_Floating"));
        }
        try {
            JitsiMeetActivityDelegate.onHostPause(this);
        } catch (Throwable ignored) {
        }

        // Shared call state is reset so that other screens no longer see a call in progress, and
        // the ping timer is cancelled so it cannot fire after destruction.
        JitsistateMachine.reset();
        mCallingCountDownTimer.cancel();

        // Jitsi teardown runs in this order: back press to the delegate, view disposal, then host
        // destroy.
        JitsiMeetActivityDelegate.onBackPressed();
        if (mJitsiMeetView != null) {
            mJitsiMeetView.dispose();
        }
        JitsiMeetActivityDelegate.onHostDestroy(this);

        ListenerManager.getInstance().removeMucListener(this);
        EventBus.getDefault().unregister(this);
        // For meetings, the local chat table for the meeting is deleted and the group chat is
        // left.
        if (meetingRecord != null) {
            ListenerManager.getInstance().removeChatMessageListener(this);
            // 清空消息记录
            ChatMessageDao.getInstance().deleteMessageTable(coreManager.getSelf().getUserId(), meetingRecord.getMeetId());
            coreManager.exitMucChat(meetingRecord.getMeetId());
        }

        // Stopped and nulled last, so any startTimer call made after this does nothing.
        if (mCountDownTimer != null) {
            mCountDownTimer.stop();
            mCountDownTimer = null;
        }

        Log.e(TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * The back key is ignored, so the call can only be left by hanging up or moved away through
     * the floating window or home.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {

        // Jitsi permission requests go through the app's helper. Both callbacks report the actual
        // grant results from makeGrantResult, so the SDK sees what was granted or denied either
        // way.
        PermissionUtil.autoRequestPermission((AppCompatActivity) mContext, getString(R.string.permission_reason_meeting),
                32767,
                () -> listener.onRequestPermissionsResult(requestCode, permissions,
                        PermissionUtil.makeGrantResult(mContext, permissions)),
                () -> listener.onRequestPermissionsResult(requestCode, permissions,
                        PermissionUtil.makeGrantResult(mContext, permissions)),
                permissions);
    }

    /**
     * Static per-meeting invite counters keyed by meetId + userId; type 180 resets an entry to 0,
     * and onDestroy clears the whole map.
     */
    public static Map<String, Integer> inviteMeetingCallCount = new HashMap<>();

    @Override
    public void onDeleteMucRoom(String roomJid) {
        // For non-single calls callingOpposite holds fromUserId, so when the disbanded room
        // matches it the call ends; single chats ignore this.
        if (!CallConstants.isSingleChat(mCallType)) {
            if (TextUtils.equals(roomJid, JitsistateMachine.callingOpposite)) {
                ToastUtil.showToast(mContext, getString(R.string.tip_group_been_disbanded));
                leaveJitsi();
            }
        }
    }

    @Override
    public void onMyBeDelete(String roomJid) {
        // Same matching as onDeleteMucRoom, applied when this user is removed from the room.
        if (!CallConstants.isSingleChat(mCallType)) {
            if (TextUtils.equals(roomJid, JitsistateMachine.callingOpposite)) {
                ToastUtil.showToast(mContext, getString(R.string.kicked_out_group));
                leaveJitsi();
            }
        }
    }

    @Override
    public void onMyLeft(String roomJid) {
        // Same matching again, applied when this user has left the room.
        if (!CallConstants.isSingleChat(mCallType)) {
            if (TextUtils.equals(roomJid, JitsistateMachine.callingOpposite)) {
                ToastUtil.showToast(mContext, getString(R.string.tip_been_left));
                leaveJitsi();
            }
        }
    }

    @Override
    public boolean onNewMessage(String jid, ChatMessage message, boolean fromMe) {
        // The badge update is posted to the layout's thread. Only messages for this meeting count,
        // and none count while the meeting chat screen is open.
        mFrameLayout.post(() -> {
            if (meetingRecord == null) {
                return;
            }
            if (MeetingChatActivity.isInMeetingChatActivity) {
                return;
            }
            if (TextUtils.equals(meetingRecord.getMeetId(), jid)) {
                unReadMsgNum += 1;
                UiUtils.updateNum(tvUnReadMsgNum, unReadMsgNum);
            }
        });

        return false;
    }

    /**
     * Required by the listener interfaces; these events have no effect on the call screen.
     */
    @Override
    public void onMyVoiceBanned(String jid, int time) {

    }

    @Override
    public void onNickNameChange(String jid, String fromUserId, String nickName) {

    }

    @Override
    public void onMessageSendStateChange(int messageState, String msgId) {

    }
}
