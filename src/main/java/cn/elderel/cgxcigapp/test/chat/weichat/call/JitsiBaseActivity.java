/*
 * Runs a Jitsi Meet conference inside an activity for one-to-one and group calls, leaving the
 * layout, the room id, extra intent data and the initial mute flags to subclasses. onCreate reads
 * the intent extras and then either reuses a cached JitsiMeetView or builds one and joins it with
 * a token that carries the user's name and avatar; it then routes the SDK's local broadcasts to an
 * anonymous listener. Once the conference is joined, the remembered mute state is applied and a
 * one-second timer keeps the elapsed time for the floating window current. In single chats a ping
 * message goes out every three seconds, and a long run of unanswered pings ends the call. Hang-up,
 * interrupt, group dissolution and removal events all leave through leaveJitsi, and overCall posts
 * at most one end-of-call event per activity.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Participant;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.event.EventNotifyByTag;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.UserAvatarDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.JitsiCacheHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.service.helper.CallHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AppUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.BroadcastHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.Constants;
import cn.elderel.cgxcigapp.test.chat.weichat.util.EventBusHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.util.HttpUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PermissionUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PreferenceUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.RepeatableTimer;
import cn.elderel.cgxcigapp.test.chat.weichat.util.StringUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SelectionFrame;
import cn.elderel.cgxcigapp.test.chat.weichat.view.TipDialog;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.ListenerManager;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.listener.MucListener;

import com.alibaba.fastjson.JSON;
import com.facebook.react.modules.core.PermissionListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import io.jsonwebtoken.Jwts;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import org.jitsi.meet.sdk.BroadcastEvent;
import org.jitsi.meet.sdk.BroadcastIntentHelper;
import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.jitsi.meet.sdk.JitsiMeetActivityDelegate;
import org.jitsi.meet.sdk.JitsiMeetActivityInterface;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetView;

/**
 * Subclasses provide the layout (which must contain a FrameLayout with id jitsi_view), the room
 * id, extra data and the initial mute flags. As a MucListener the activity is added to
 * ListenerManager in onCreate and removed in onDestroy.
 */
public abstract class JitsiBaseActivity extends BaseActivity
        implements JitsiMeetActivityInterface,
        MucListener {

    private static final String TAG = "JitsiAudioMeetActivity";
    private JitsiMeetView mJitsiMeetView;// jitsi的root view
    private String mServerUrl;         // jitsi服务器地址
    private FrameLayout mFrameLayout;
    /**
     * Stays 0 until startTimer runs at join time, and overCall treats 0 as a call that never
     * connected, reporting a zero duration.
     */
    private long startTime = 0;
    protected int mCallType;
    /**
     * Set by leaveJitsi and by the SDK hang-up event. It suppresses member-list updates and the
     * connect-failed toast when the conference terminates.
     */
    protected boolean willLeave;// 主动离开，不响应某些事件
    protected String toUserId;
    protected String fromUserId;
    private boolean answer;
    private String roomId;
    private String fromUserName;
    /**
     * Incremented once per unanswered three-second round and reset to 0 by a ping from toUserId.
     * When it has reached 10, the next unanswered round ends the call.
     */
    private int mPingReceiveFailCount;//未收到PING回复的次数
    /**
     * Set to true on every ping sent and cleared when the peer's ping arrives, so each timer
     * finish can tell whether that round was answered.
     */
    private boolean isEndCallOpposite;//PING消息是否还未收到回复
    private long stopTime;//结束通话时间
    private String serviceId;
    /**
     * Doubles as overCall's once-only guard: both a received hang-up message and overCall itself
     * set it, so after either one no further end-of-call event is posted.
     */
    private boolean isOppositeHangUp;//对方已挂断或通话已结束
    private String realToId;
    /**
     * Read from the friend record in initData; it stays null if that lookup throws.
     */
    private String showName;

    public JitsiBaseActivity() {
        noSetStatusBarColor();
    }

    /**
     * Registers one local BroadcastReceiver for the action of every BroadcastEvent.Type and turns
     * each broadcast into the matching listener callback. Types with no case in the switch fall to
     * the default branch and are dropped.
     */
    public static void setListener(AppCompatActivity activity, JitsiMeetViewListener jitsiMeetViewListener) {
        BroadcastHelper.registerLocal(activity, new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // BroadcastEvent parses both the event type and its data map out of the received
                // intent.
                BroadcastEvent event = new BroadcastEvent(intent);
                switch (event.getType()) {
                    case CONFERENCE_WILL_JOIN:
                        jitsiMeetViewListener.onConferenceWillJoin(event.getData());
                        break;
                    case CONFERENCE_JOINED:
                        jitsiMeetViewListener.onConferenceJoined(event.getData());
                        break;
                    case CONFERENCE_TERMINATED:
                        jitsiMeetViewListener.onConferenceTerminated(event.getData());
                        break;
                    case AUDIO_MUTED_CHANGED:
                        jitsiMeetViewListener.onSetAudioMuted(event.getData());
                        break;
                    case VIDEO_MUTED_CHANGED:
                        jitsiMeetViewListener.onSetVideoMuted(event.getData());
                        break;
                    case HANG_UP:
                        jitsiMeetViewListener.onHangUp(event.getData());
                        break;
                    case MEMBER_LIST:
                        jitsiMeetViewListener.onMemberList(event.getData());
                        break;
                    case TRACK_AUDIO_LEVEL_CHANGED:
                        jitsiMeetViewListener.onTrackAudioLevelChanged(event.getData());
                        break;
                    case REMOTE_STATS_UPDATED:
                        jitsiMeetViewListener.onRemoteStatsUpdated(event.getData());
                        break;
                    default:
                        break;
                }
            }

        }, Arrays.stream(BroadcastEvent.Type.values())
                .map(BroadcastEvent.Type::getAction)
                .toArray(String[]::new));
    }

    /**
     * Sends the Jitsi SDK's hang-up intent over LocalBroadcastManager using the application
     * context; abort calls it when the activity is destroyed.
     */
    public static void leave(AppCompatActivity activity) {
        Intent hangupBroadcastIntent = BroadcastIntentHelper.buildHangUpIntent();
        LocalBroadcastManager.getInstance(activity.getApplicationContext())
                .sendBroadcast(hangupBroadcastIntent);
    }

    /**
     * initView looks up R.id.jitsi_view in this layout and adds the meet view to it, so the layout
     * must provide that FrameLayout.
     */
    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // These flags let an incoming call light the screen and show over the lock screen, and
        // they keep the screen on for the whole call.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(getLayoutId());

        // initData has to run before initView, because initView depends on mCallType, answer and
        // mServerUrl.
        initData();
        // Without this return, a fresh view would reach new URL with the empty server address and
        // throw an IllegalStateException.
        if (isFinishing()) {// initData中可能已调用finish
            return;
        }
        initView();
        initEvent();

        ListenerManager.getInstance().addMucListener(this);
        EventBusHelper.register(this);
        setSwipeBackEnable(false);

        JitsiLogoutReceiver.init(this);
    }

    /**
     * Only single chats start the ping heartbeat. It waits for the core to be ready because
     * sendCallingMessage reads the current user from coreManager.
     */
    @Override
    public void onCoreReady() {
        super.onCoreReady();
        if (CallConstants.isSingleChat(mCallType)) {
            sendCallingMessage();
        }
    }

    /**
     * The caller (answer false) uses its own nickname as fromUserName, while the callee takes it
     * from the intent. overrideData runs after the shared extras are read, so a subclass can
     * replace them before showName and callingOpposite are derived from them.
     */
    private void initData() {
        mCallType = getIntent().getIntExtra("type", 0);
        serviceId = getIntent().getStringExtra("serviceId");
        realToId = getIntent().getStringExtra("realToId");
        fromUserId = getIntent().getStringExtra("fromuserid");
        toUserId = getIntent().getStringExtra("touserid");
        roomId = getIntent().getStringExtra("roomId");

        answer = getIntent().getBooleanExtra("answer", false);
        if (!answer) {
            fromUserName = coreManager.getSelf().getNickName();
        } else {
            fromUserName = getIntent().getStringExtra("fromUserName");
        }
        overrideData();
        // A single chat looks up the friend by toUserId and a group call by fromUserId. If no
        // friend record exists, the resulting exception is caught and showName stays null.
        try {
            showName = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(),
                    CallConstants.isSingleChat(mCallType) ? toUserId : fromUserId).getShowName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These global call flags are cleared again by JitsistateMachine.reset in onDestroy.
        JitsistateMachine.isInCalling = true;
        if (CallConstants.isSingleChat(mCallType)) {
            JitsistateMachine.callingOpposite = toUserId;
        } else {
            JitsistateMachine.callingOpposite = fromUserId;
        }
        // A single chat prefers the meetUrl extra and falls back to the configured JitsiServer; a
        // group call always uses the configured server.
        if (CallConstants.isSingleChat(mCallType)) {
            mServerUrl = getIntent().getStringExtra("meetUrl");
            if (TextUtils.isEmpty(mServerUrl)) {
                mServerUrl = coreManager.getConfig().JitsiServer;
            }
        } else {
            mServerUrl = coreManager.getConfig().JitsiServer;
        }

        // With no server address the user gets a tip and the activity finishes, and onCreate stops
        // right after initData.
        if (TextUtils.isEmpty(mServerUrl)) {
            DialogHelper.tip(mContext, getString(R.string.tip_meet_server_empty));
            finish();
        }
    }

    /**
     * Hook that runs after the shared intent extras are read and before anything is derived from
     * them.
     */
    protected abstract void overrideData();

    /**
     * Called only for a freshly created view. The subclass calls each callback with its initial
     * mute flag, which sets the option on the builder and records the state that onJoined applies
     * later.
     */
    protected abstract void prepareJitsiOptions(Function0<Boolean> audioListener, Function0<Boolean> videoListener);

    /**
     * Only marks the leave and finishes; the conference hang-up, view disposal and timer teardown
     * happen in onDestroy.
     */
    protected void leaveJitsi() {
        Log.e(TAG, "leaveJitsi() called ");
        willLeave = true;
        finish();
    }

    protected abstract String getJitsiRoomId();

    /**
     * JitsiCacheHelper.get may hand back a view for this call type and answer flag. Its callback
     * posts onJoined onto the frame so it runs on the main thread. When no view comes back, a new
     * view is created, configured and joined here.
     */
    private void initView() {
        mFrameLayout = findViewById(R.id.jitsi_view);
        boolean cache = true;
        mJitsiMeetView = JitsiCacheHelper.get(mCallType, answer, () -> {
            mFrameLayout.post(this::onJoined);
        });
        if (mJitsiMeetView == null) {
            cache = false;
            mJitsiMeetView = new JitsiMeetView(this);
        }
        mFrameLayout.addView(mJitsiMeetView);
        // A cached view skips option building and join entirely, so prepareJitsiOptions is not
        // called and both mute flags stay at their defaults until an SDK event changes them.
        if (!cache) {
            JitsiMeetConferenceOptions.Builder builder = JitsiCacheHelper.getDefaultBuilder();
            prepareJitsiOptions(mute -> {
                        builder.setAudioMuted(mute);
                        currentAudioMuted = mute;
                    },
                    mute -> {
                        builder.setVideoMuted(mute);
                        currentVideoMuted = mute;
                    });
            // A malformed server address turns into an IllegalStateException thrown out of
            // onCreate.
            try {
                builder.setServerURL(new URL(mServerUrl));
            } catch (MalformedURLException e) {
                throw new IllegalStateException("jitsi地址异常: " + mServerUrl);
            }

            builder.setRoom(getJitsiRoomId());
            // The token has to be set before build so that it is part of the join options.
            loadJwt(builder);

            mJitsiMeetView.join(builder.build());
        }
    }

    /**
     * Builds the claims as context, then user, then name, avatar and an email derived from the
     * user id. When the SELF_REAL_HIDING preference is 1, only the hiding nickname goes in, with
     * no avatar. The avatar URL carries the avatar update time as a cache query, so a new upload
     * gives a new URL.
     */
    private void loadJwt(JitsiMeetConferenceOptions.Builder builder) {
        try {
            Map<String, Object> userInfo = new HashMap<>();
            if (PreferenceUtils.getInt(mContext, Constants.SELF_REAL_HIDING) != 1) {
                String avatarUpdateTime = UserAvatarDao.getInstance().getUpdateTime(coreManager.getSelf().getUserId());
                userInfo.put("avatar", AvatarHelper.getAvatarUrl(coreManager.getSelf().getUserId(), false) + "?cache=" + avatarUpdateTime);
                userInfo.put("name", coreManager.getSelf().getNickName());
            } else {
                userInfo.put("name", Constants.HIDING_NICKNAME);
            }
            userInfo.put("email", coreManager.getSelf().getUserId() + "@example.com");

            Map<String, Object> context = new HashMap<>();
            context.put("user", userInfo);

            Map<String, Object> claims = new HashMap<>();
            claims.put("context", context);

            String jwtToken = Jwts.builder()
                    .addClaims(claims)
                    .compact();
            builder.setToken(jwtToken);
        } catch (Exception e) {
            Log.e(TAG, "loadJwt: 加载用户信息失败", e);
        }
    }

    /**
     * The anonymous listener keeps its own state across callbacks: whether the conference was
     * joined, and a map from Jitsi participant id to app user id.
     */
    private void initEvent() {
        setListener(this, new JitsiMeetViewListener() {

            // Lets onConferenceTerminated tell a failed connection apart from the end of a joined
            // call.
            private boolean joined = false;
            // Entries are only ever added; a participant id seen again overwrites its earlier user
            // id.
            private Map<String, String> userIdMap = new HashMap<>();

            @Override
            public void onHangUp(Map<String, Object> data) {
                willLeave = true;
            }

            @Override
            public void onMemberList(Map<String, Object> data) {
                if (willLeave) {
                    return;
                }
                // The "data" entry holds a JSON array of participants. Participants with an empty
                // user id are skipped, so their audio levels are dropped later.
                List<Participant> list = JSON.parseArray(data.get("data").toString(), Participant.class);
                Log.v(TAG, "onMemberList: " + list);
                for (Participant participant : list) {
                    String userId = participant.getUserId();
                    if (!TextUtils.isEmpty(userId)) {
                        userIdMap.put(participant.getId(), userId);
                    }
                }
            }

            @Override
            public void onTrackAudioLevelChanged(Map<String, Object> data) {
                // For example, an event with id "p1" and level 0.4 is reported as
                // onAudioLevelChanged(userId, 0.4) only if a member list has already mapped "p1";
                // otherwise it is dropped.
                String jitsiId = data.get("id").toString();
                double audioLevel = Double.parseDouble(data.get("audioLevel").toString());
                String meetAPPId = getUserIdByJitsiId(jitsiId);
                if (TextUtils.isEmpty(meetAPPId)) {
                    return;
                }

                onAudioLevelChanged(meetAPPId, audioLevel);
            }

            private String getUserIdByJitsiId(String jitsiId) {
                return userIdMap.get(jitsiId);
            }

            @Override
            public void onSetAudioMuted(Map<String, Object> data) {
                Log.d(TAG, "onSetAudioMuted() called with: data = [" + data + "]");
                // Only the exact string "true" counts as muted. The result updates
                // currentAudioMuted, which makes the local level listener report 0.
                boolean muted = TextUtils.equals(data.get("muted").toString(), "true");
                if (muted == currentAudioMuted) {
                    return;
                }
                Log.i(TAG, "on audio muted changed: " + muted);
                currentAudioMuted = muted;
            }

            @Override
            public void onRemoteStatsUpdated(Map<String, Object> data) {
                String id = data.get("id").toString();
                Double connectionQuality = Double.valueOf(data.get("connectionQuality").toString());
            }

            @Override
            public void onConferenceWillJoin(Map<String, Object> data) {
                Log.e("jitsi", "即将加入会议");
            }

            @Override
            public void onConferenceJoined(Map<String, Object> data) {
                // The flag is set before onJoined so that a later termination counts as a normal
                // end rather than a connect failure.
                joined = true;
                JitsiBaseActivity.this.onJoined();
            }

            @Override
            public void onConferenceTerminated(Map<String, Object> data) {
                Log.e("JitsiAudioMeetActivity", "5");
                // An error message from the SDK is always shown. Without one, the connect-failed
                // toast appears only if the call never joined and no leave was requested.
                String error = Jitsi_connecting_second.getError(mContext, data.get("error"));
                if (error != null) {
                    ToastUtil.showToast(mContext, getString(R.string.terminated_with_error, error));
                } else if (!joined && !willLeave) {
                    ToastUtil.showToast(mContext, R.string.connected_failed);
                }
                // The int cast applies to the millisecond difference before dividing, so a start
                // of 1000000 and a stop of 1065500 give 65500 / 1000 = 65 seconds.
                stopTime = System.currentTimeMillis();
                overCall((int) (stopTime - startTime) / 1000);

                Log.e("JitsiAudioMeetActivity", "6");
                mContext.sendBroadcast(new Intent("cn.elderel.cgxcigapp.testClose_Floating"));
                finish();
            }

        });
    }

    /**
     * Hook that runs after the mute state is applied and before the call timer starts.
     */
    protected void postJoined() {
    }

    // 声音大小回调
    protected void onAudioLevelChanged(String userId, double percent) {
    }

    /**
     * super is not called, so the back key does nothing; the call is left by hanging up or moved
     * away through callFloating.
     */
    @Override
    public void onBackPressed() {
        // 不允许退出会议
    }

    /**
     * With overlay permission the task moves to the background, and onStop then starts the
     * floating service. Without it, a dialog offers the app's settings page, and both buttons
     * reset the system UI.
     */
    protected void callFloating() {
        if (AppUtils.checkAlertWindowsPermission(mContext)) {
            moveTaskToBack(true);
        } else {
            SelectionFrame dialog = new SelectionFrame(mContext);
            dialog.setSomething(null, getString(R.string.av_no_float), new SelectionFrame.OnSelectionFrameClickListener() {
                @Override
                public void cancelClick() {
                    hideBottomUIMenu();
                }

                @Override
                public void confirmClick() {
                    PermissionUtil.startApplicationDetailsSettings((Activity) mContext, 1);
                    hideBottomUIMenu();
                }
            });

            dialog.show();
        }
    }

    /**
     * WebRTCHelper is found by name through reflection, and any exception is swallowed, leaving no
     * local level reports. The callback can fire off the UI thread, so the level is moved onto it
     * with runOnUiThread, and finishing is checked again there.
     */
    protected void initLocalAudioLevelListener() {
        try {
            Class<?> clazz = Class.forName("com.oney.WebRTCModule.WebRTCHelper");
            Method declaredMethod = clazz.getMethod("registerLocalAudioLevelListener",
                    AppCompatActivity.class,
                    Function.class
            );
            declaredMethod.invoke(null, this, (Function<Double, Void>) v -> {
                if (isFinishing()) {
                    return null;
                }
                // A null level is reported as 0, and any level is reported as 0 while audio is
                // muted.
                Double finalV = v == null ? 0 : v;
                if (currentAudioMuted) {// 静音时音量按0处理
                    finalV = 0d;
                }
                double finalV1 = finalV;
                runOnUiThread(() -> {
                    if (isFinishing()) {
                        return;
                    }
                    onAudioLevelChanged(coreManager.getSelf().getUserId(), finalV1);
                });
                return null;
            });
        } catch (Exception ignore) {
        }

    }

    /**
     * Can run twice, once from the cache callback and once from CONFERENCE_JOINED, so only the
     * timer start is guarded. It pushes the remembered mute flags onto the view, turns native
     * sound back on, then calls postJoined.
     */
    private void onJoined() {
        Log.e(TAG, "已加入会议，显示悬浮窗按钮，开始计时");
        if (currentAudioMuted) {
            getJitsiMeetView().setAudioMuted();
        } else {
            getJitsiMeetView().setAudioEnable();
        }
        if (currentVideoMuted) {
            getJitsiMeetView().setVideoMuted();
        } else {
            getJitsiMeetView().setVideoEnable();
        }
        // 会议加入成功，去除静音模式
        JitsiNativeHelper.setSoundMute(false);
        postJoined();

        if (!started) {
            startTimer();
        }
    }

    /**
     * Written by the prepareJitsiOptions callbacks and by the SDK's audio-muted events, and read
     * by onJoined and the local level listener.
     */
    private boolean currentAudioMuted;
    private boolean currentVideoMuted;

    protected JitsiMeetView getJitsiMeetView() {
        return mJitsiMeetView;
    }

    /**
     * Makes sure a repeated onJoined does not restart the timer or reset startTime.
     */
    private boolean started;

    /**
     * startTime is taken here, so durations count from the join and not from activity creation.
     */
    private void startTimer() {
        started = true;
        startTime = System.currentTimeMillis();
        mCountDownTimer.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK delegate also needs activity results to finish its own flows, such as permission
        // screens.
        JitsiMeetActivityDelegate.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * One-argument callback with no result; prepareJitsiOptions receives one for audio and one for
     * video.
     */
    public interface Function0<T> {
        void apply(T t);
    }

    /**
     * 发送通话中的PING消息，收到回复后继续下一轮检测
     */
    public void sendCallingMessage() {
        isEndCallOpposite = true;
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(123);
        chatMessage.setFromUserId(coreManager.getSelf().getUserId());
        chatMessage.setFromUserName(coreManager.getSelf().getNickName());
        chatMessage.setToUserId(toUserId);
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        TimeUtils.fillTimeSend(chatMessage);
        CallHelper.inCall(chatMessage, serviceId, realToId);
        coreManager.sendChatMessage(toUserId, chatMessage);
        mCallingCountDownTimer.start();
    }

    /**
     * 3秒后检测是否收到对方的PING回复，连续10次未收到则视为对方异常退出
     */
    CountDownTimer mCallingCountDownTimer = new CountDownTimer(3 * 1000L, 1000L) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (isFinishing()) {
                return;
            }
            // Without a network only the tip dialog is shown and no new ping is sent, so the
            // heartbeat stops until the user confirms leaving.
            if (!HttpUtil.isGprsOrWifiConnected(mContext)) {
                TipDialog tipDialog = new TipDialog(mContext);
                tipDialog.setmConfirmOnClickListener(getString(R.string.check_network), () -> leaveJitsi());
                tipDialog.show();
            } else {
                // 音视频时，自动检测主叫方或被叫方是否意外退出音视频
                if (CallConstants.isSingleChat(mCallType)) {
                    // For example, with the peer silent the count climbs 1, 2 up to 10 over ten
                    // rounds with a ping re-sent each time, and the eleventh unanswered finish
                    // (about 33 seconds in) ends the call.
                    if (isEndCallOpposite) {
                        if (mPingReceiveFailCount == 10) {
                            // isOldVersion stays true until the peer has sent at least one ping.
                            // In that case the loop returns without sending another ping, so the
                            // heartbeat stops rather than hanging up on that peer.
                            if (isOldVersion) {
                                return;
                            }
                            // 主叫方或被叫方超过10次未收到响应后，关闭通话
                            Log.e(TAG, "true-->" + TimeUtils.sk_time_current_time());
                            // The duration is computed before leaving, so overCall still reports
                            // the connected time.
                            if (!isDestroyed()) {
                                stopTime = System.currentTimeMillis();
                                overCall((int) (stopTime - startTime) / 1000);
                                Toast.makeText(mContext, getString(R.string.tip_opposite_offline_auto__end_call), Toast.LENGTH_SHORT).show();
                                leaveJitsi();
                            }
                        } else {
                            mPingReceiveFailCount++;
                            Log.e(TAG, "true-->" + mPingReceiveFailCount + "，" + TimeUtils.sk_time_current_time());
                            sendCallingMessage();
                        }
                    } else {
                        // An answered round starts the next ping; the counter was already reset by
                        // the event handler.
                        Log.e(TAG, "false-->" + TimeUtils.sk_time_current_time());
                        sendCallingMessage();
                    }
                }
            }
        }
    };

    /**
     * Started only by startTimer and stopped in onDestroy. Each run stores the formatted elapsed
     * time in Jitsi_connecting_second.time and broadcasts the refresh-floating action.
     */
    RepeatableTimer mCountDownTimer = new RepeatableTimer(1000L, () -> {
        Jitsi_connecting_second.time = formatTime();
        Intent refreshIntent = new Intent("cn.elderel.cgxcigapp.testRefresh_Floating");
        mContext.sendBroadcast(refreshIntent);
    });


    /**
     * 以下为Eventbus回调
     **/

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventNotifyByTag message) {
        if (message.tag.equals("Interrupt_Call")) {
            sendBroadcast(new Intent("cn.elderel.cgxcigapp.testClose_Floating"));
            leaveJitsi();
        }
    }

    /**
     * Cleared by the first ping received from toUserId and never set back.
     */
    private boolean isOldVersion = true;

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageCallingEvent message) {
        if (message.chatMessage.getType() == 123) {// 是否为通话中的PING消息
            if (message.chatMessage.getFromUserId().equals(toUserId)) {// 如果是通话中对方以发送消息，证明没挂断电话
                isOldVersion = false;
                Log.e(TAG, "MessageCallingEvent-->" + TimeUtils.sk_time_current_time());
                mPingReceiveFailCount = 0;
                isEndCallOpposite = false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)// 对方主动挂断电话
    public void helloEventBus(MessageHangUpPhone message) {
        // A hang-up from either call party id sets isOppositeHangUp before leaving, so this side
        // then posts no end-of-call event.
        if (message.chatMessage.getFromUserId().equals(fromUserId) || message.chatMessage.getFromUserId().equals(toUserId)) {
            isOppositeHangUp = true;
            sendBroadcast(new Intent("cn.elderel.cgxcigapp.testClose_Floating"));
            leaveJitsi();
        }
    }

    /**
     * For example, a voice call (type 1) lasting 65 seconds posts code 104 with "finished", "voice
     * call", a comma, the time-length label and getTimeLengthString(65), plus the 65 itself. Other
     * call types post nothing but are still marked as ended.
     */
    private void overCall(int time) {
        if (startTime == 0) {
            time = 0;
        }
        if (isOppositeHangUp) {// 只结束一次
            return;
        }
        isOppositeHangUp = true;
        if (mCallType == 1) {
            EventBus.getDefault().post(new MessageEventCancelOrHangUp(
                    104,
                    serviceId,
                    realToId,
                    toUserId,
                    getString(R.string.finished)
                            + getString(R.string.voice_call)
                            + ","
                            + getString(R.string.time_len)
                            + StringUtils.getTimeLengthString(time),
                    time));
        } else if (mCallType == 2) {
            EventBus.getDefault().post(new MessageEventCancelOrHangUp(
                    114,
                    serviceId,
                    realToId,
                    toUserId,
                    getString(R.string.finished)
                            + getString(R.string.video_call)
                            + ","
                            + getString(R.string.time_len)
                            + StringUtils.getTimeLengthString(time),
                    time));
        }

    }

    /**
     * Only the timer calls this, and the timer starts after startTime is set, so the difference is
     * the time since join.
     */
    private String formatTime() {// 时长
        long currentMillis = System.currentTimeMillis();
        return StringUtils.getTimeLengthStringFromMillis(currentMillis - startTime);
    }

    /**
     * Resets the decor view's system UI visibility after the floating-permission dialog closes.
     */
    private void hideBottomUIMenu() {
        getWindow().getDecorView().setSystemUiVisibility(8);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JitsiMeetActivityDelegate.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (JitsistateMachine.isFloating) {
            sendBroadcast(new Intent("cn.elderel.cgxcigapp.testClose_Floating"));
        }
        JitsiMeetActivityDelegate.onHostResume(this);
    }

    @Override
    protected void onStop() {
        if (!isFinishing()) {
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);
            if (!runningTasks.isEmpty()) {
                ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
                ComponentName top = runningTaskInfo.topActivity;
                // 打开jitsi邀请页面不计入切后台处理
                if (TextUtils.equals(JitsiInviteActivity.class.getName(), top.getClassName())) {
                    super.onStop();
                    return;
                }
            }
            if (AppUtils.checkAlertWindowsPermission(mContext)) {
                JitsiFloatService.start(getApplicationContext(), mCallType);
            }
        }

        super.onStop();
    }

    /**
     * Hangs up through the local broadcast and then lets JitsiMeetActivity run its abort handling.
     */
    private void abort() {
        leave(this);
        JitsiMeetActivity.onAbort(this);
    }

    @Override
    protected void onDestroy() {
        abort();
        JitsiNativeHelper.setSoundMute(true);
        if (JitsistateMachine.isFloating) {
            sendBroadcast(new Intent("cn.elderel.cgxcigapp.testClose_Floating"));
        }
        try {
            JitsiMeetActivityDelegate.onHostPause(this);
        } catch (Throwable ignore) {
        }
        JitsistateMachine.reset();
        mCallingCountDownTimer.cancel();
        JitsiMeetActivityDelegate.onBackPressed();
        if (mJitsiMeetView != null) {
            mJitsiMeetView.dispose();
        }
        JitsiMeetActivityDelegate.onHostDestroy(this);
        ListenerManager.getInstance().removeMucListener(this);

        if (mCountDownTimer != null) {
            mCountDownTimer.stop();
        }
        Log.e(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        PermissionUtil.autoRequestPermission((AppCompatActivity) mContext,
                getString(R.string.permission_reason_meeting),
                32767,
                () -> {
                    listener.onRequestPermissionsResult(requestCode, permissions, PermissionUtil.makeGrantResult(mContext, permissions));
                }, () -> {
                    listener.onRequestPermissionsResult(requestCode, permissions, PermissionUtil.makeGrantResult(mContext, permissions));
                }, permissions);
    }

    /**
     * 群组被解散
     */
    @Override
    public void onDeleteMucRoom(String roomId) {
        if (CallConstants.isSingleChat(mCallType)) {
            return;
        }
        if (TextUtils.equals(roomId, JitsistateMachine.callingOpposite)) {
            ToastUtil.showToast(mContext, getString(R.string.tip_group_been_disbanded));
            leaveJitsi();
        }
    }

    /**
     * Voice bans are not handled during a call.
     */
    @Override
    public void onMyVoiceBanned(String roomId, int status) {
    }

    /**
     * Nickname changes are not handled during a call.
     */
    @Override
    public void onNickNameChange(String roomId, String fromUserId, String nickName) {
    }

    /**
     * Same matching as onDeleteMucRoom, but triggered when this user is removed from the group.
     */
    @Override
    public void onMyBeDelete(String roomId) {
        if (CallConstants.isSingleChat(mCallType)) {
            return;
        }
        if (TextUtils.equals(roomId, JitsistateMachine.callingOpposite)) {
            ToastUtil.showToast(mContext, getString(R.string.kicked_out_group));
            leaveJitsi();
        }
    }

    /**
     * Same matching again, for when this user has left the group.
     */
    @Override
    public void onMyLeft(String roomId) {
        if (CallConstants.isSingleChat(mCallType)) {
            return;
        }
        if (TextUtils.equals(roomId, JitsistateMachine.callingOpposite)) {
            ToastUtil.showToast(mContext, getString(R.string.tip_been_left));
            leaveJitsi();
        }
    }
}
