/*
 * Runs a push-to-talk voice session with location sharing on top of a Jitsi conference, with the
 * talk floor coordinated through chat messages. start() launches the activity with call extras.
 * onCreate reads them, joins the room "location"+room id with audio and video muted, and adds a
 * map fragment and a user panel fragment, which register listeners and the user adapter back
 * through the Parent interfaces. Once the conference is joined, touch events request or release
 * the mic, and the `talking` field holds who owns the floor. Outgoing join, online, left, request
 * and release messages go through sendMessage. Incoming ones arrive as EventBus events filtered by
 * fromUserId, and a 5-second heartbeat plus a 15-second watchdog track whether the current speaker
 * is still present.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.talk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.call.CallConstants;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsiBaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsiFloatService;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsiLogoutReceiver;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsiMeetViewListener;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsiNativeHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.call.Jitsi_connecting_second;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsistateMachine;
import cn.elderel.cgxcigapp.test.chat.weichat.call.MessageHangUpPhone;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.DialogHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.JitsiCacheHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.map.MapHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.AppUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PermissionUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.RepeatableTimer;
import cn.elderel.cgxcigapp.test.chat.weichat.util.StringUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SelectionFrame;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.ListenerManager;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.listener.MucListener;

import com.facebook.react.modules.core.PermissionListener;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.jitsi.meet.sdk.JitsiMeetActivity;
import org.jitsi.meet.sdk.JitsiMeetActivityDelegate;
import org.jitsi.meet.sdk.JitsiMeetActivityInterface;
import org.jitsi.meet.sdk.JitsiMeetConferenceOptions;
import org.jitsi.meet.sdk.JitsiMeetView;

public class TalkLocationActivity extends BaseActivity implements JitsiMeetActivityInterface,
        MucListener,
        LocationShareFragment.Parent,
        TalkUserPanelFragment.Parent {
    private static final String TAG = "TalkLocationActivity";
    /**
     * The one `what` value SendOnlineHandler reacts to; any other message it receives is ignored.
     */
    private static final int SEND_ONLINE_STATUS = 756;
    /**
     * Set by the lifecycle observer while the activity exists and cleared on destroy, so start()
     * lets a second launch for the same peer through while a call is active.
     */
    public static String CURRENT_TO_USER_ID;

    /**
     * Own position reported by the map fragment; it stays null until the first fix, and while
     * null, online messages carry no coordinates.
     */
    private MapHelper.LatLng currentLatLng;
    private boolean answer;
    private FrameLayout mFrameLayout;
    /**
     * Intent "type", 11 by default; it picks the single-chat or group send path in sendMessage and
     * is passed to the floating window service.
     */
    private int mCallType;
    /**
     * Acts as the session key: every incoming talk event must carry it as objectId, outgoing
     * messages are addressed to it, and it is the room id fallback.
     */
    private String fromUserId;
    private String toUserId;
    /**
     * Optional extra; getRoomId uses fromUserId whenever this is empty.
     */
    private String roomId;
    private String mServerUrl;
    private JitsiMeetView mJitsiMeetView;
    private boolean started;
    /**
     * Set at construction so a duration can be computed even if the conference never joins;
     * onJoined resets it to the join moment.
     */
    private long startTime = System.currentTimeMillis();
    private long stopTime;
    private TalkUserAdapter userAdapter;
    private LocationUpdateListener locationUpdateListener;

    /**
     * Watchdog for the remote speaker's heartbeats; it is restarted on each online message from
     * that speaker and cancelled when they release.
     */
    private TalkerOnlineTimer talkerOnlineTimer;
    /**
     * One-second debounce. While it is non-null, requestTalk and releaseTalk only record the
     * wanted state, and its onFinish replays the latest one.
     */
    private RequestTalkTimer requestTalkTimer;
    /**
     * Current floor holder, null when the floor is free; every change to it is followed by
     * updateTalking so the fragments see it.
     */
    private Talking talking;
    private final List<TalkReadyListener> talkReadyListenerList = new ArrayList<>();
    private final List<TalkingChangedListener> talkingChangedListenerList = new ArrayList<>();

    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; each
     * message refreshes the timer and posts message 1 again, and updateTalking removes pending
     * messages before deciding whether to restart the loop.
     */
    private static class TimerRefreshHandler extends Handler {
        private final WeakReference<TalkLocationActivity> weakRef;

        TimerRefreshHandler(TalkLocationActivity activity) {
            this.weakRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TalkLocationActivity activity = weakRef.get();
            if (activity == null) {
                return;
            }
            activity.updateTalkingTimer();
            sendEmptyMessage(1);
        }
    }

    /**
     * Heartbeat loop: each SEND_ONLINE_STATUS sends an online message and reschedules itself 5 s
     * later, and stops once the activity is finishing or gone.
     */
    private static class SendOnlineHandler extends Handler {
        private final WeakReference<TalkLocationActivity> weakRef;

        SendOnlineHandler(TalkLocationActivity activity) {
            this.weakRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TalkLocationActivity activity = weakRef.get();
            if (activity == null) {
                return;
            }
            if (activity.isFinishing()) {
                return;
            }

            if (msg.what == SEND_ONLINE_STATUS) {
                activity.sendOnlineMessage();
                // Clearing pending messages first keeps a single scheduled heartbeat even if the
                // loop was triggered more than once.
                removeCallbacksAndMessages(null);
                sendEmptyMessageDelayed(SEND_ONLINE_STATUS, TimeUnit.SECONDS.toMillis(5));
            }
        }
    }

    private Handler sendOnlineHandler = new SendOnlineHandler(this);
    private Handler timerRefreshHandler = new TimerRefreshHandler(this);

    /**
     * Refuses with a toast when a call with a different peer is in progress; otherwise it passes
     * type 11 for video or 10 for voice plus both user ids, which initData reads back.
     */
    public static void start(Context context, String fromUserId, String toUserId, boolean isVideo) {
        if (JitsistateMachine.isInCalling && !TextUtils.equals(CURRENT_TO_USER_ID, toUserId)) {
            ToastUtil.showToast(context, R.string.string_incall);
            return;
        }

        Intent intent = new Intent(context, TalkLocationActivity.class);
        if (isVideo) {
            intent.putExtra("type", 11);
        } else {
            intent.putExtra("type", 10);
        }
        intent.putExtra("fromuserid", fromUserId);
        intent.putExtra("touserid", toUserId);
        context.startActivity(intent);
    }

    public TalkLocationActivity() {
        super();
        noSetStatusBarColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Lets the session show over the lock screen, wake the display and keep it on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_talk_location);

        initData();
        // initData calls finish() when no Jitsi server is configured; returning here avoids
        // building views or joining with an empty URL.
        if (isFinishing()) {
            return;
        }
        // The observer ties CURRENT_TO_USER_ID to this activity's lifetime.
        getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            void create() {
                CURRENT_TO_USER_ID = toUserId;
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            void destroy() {
                CURRENT_TO_USER_ID = null;
            }
        });
        // Order matters: initView creates mJitsiMeetView, which the mute and unmute helpers use,
        // before the fragments and listeners that can trigger them are attached.
        initView();
        initEvent();
        initTalkView();
        ListenerManager.getInstance().addMucListener(this);
        EventBus.getDefault().register(this);

        setSwipeBackEnable(false);
        JitsiLogoutReceiver.init(this);
    }

    /**
     * Adds the map and user panel fragments in insertion order, each receiving the launch extras;
     * a fragment class that cannot be instantiated becomes an IllegalStateException.
     */
    private void initTalkView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Map<Integer, Class<? extends Fragment>> fragments = new LinkedHashMap<>();
        fragments.put(R.id.flMap, LocationShareFragment.class);
        fragments.put(R.id.flUserPanel, TalkUserPanelFragment.class);
        fragments.forEach((containerId, fragmentClass) -> {
            Fragment fragment;
            try {
                fragment = fragmentClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            fragment.setArguments(getIntent().getExtras());
            transaction.add(containerId, fragment);
        });

        transaction.commit();
        updateTalking();
    }

    /**
     * 准备对讲, 允许获取麦
     */
    private void talkReady() {
        // Reached only from onJoined, so talk requests are ignored until the conference is joined.
        talkReady = true;
        Log.i(TAG, "talkReady() called");
        callTalkReady();
    }

    private void callTalkReady() {
        // Skipped while finishing so fragments are not told to enable talking during teardown.
        if (isFinishing()) {
            return;
        }
        talkReadyListenerList.forEach(TalkReadyListener::onTalkReady);
    }

    /**
     * 不继续对讲, 主动离场
     */
    private void talkLeave() {
        // Clears readiness so later presses do nothing, announces the departure and stops the
        // heartbeat loop.
        talkReady = false;
        Log.i(TAG, "talkLeave() called");
        sendLeftTalkMessage();
        sendOnlineHandler.removeCallbacksAndMessages(null);
    }

    private boolean talkReady = false;

    /**
     * 松开麦
     */
    private void releaseTalk() {
        if (!talkReady) {
            return;
        }
        if (requestTalkTimer != null) {
            requestTalkTimer.setStatusReleaseTalk();
            return;
        }
        if (talking == null || !TextUtils.equals(talking.userId, getMyUserId())) {
            Log.i(TAG, "releaseTalk: 不是自己占线");
            return;
        }
        long currentTime = TimeUtils.sk_time_current_time();
        // talkLength is the time between the request stamp and now, for example 5000 requested and
        // released at 8200 gives 3200.
        talking.talkLength = currentTime - talking.requestTime;
        talking = null;
        onTalkFree();
        updateTalking();

        sendReleaseTalkMessage(currentTime);
        if (requestTalkTimer == null) {
            requestTalkTimer = new RequestTalkTimer(false);
            requestTalkTimer.start();
        }
    }

    private void onTalkFree() {
        mJitsiMeetView.setAudioMuted();
    }

    private boolean myTalking() {
        return talking != null && TextUtils.equals(talking.userId, getMyUserId());
    }

    private void onTalking() {
        mJitsiMeetView.setAudioEnable();
    }

    /**
     * When the floor is free, it takes the floor locally, unmutes, notifies, broadcasts the
     * request with its timestamp and starts a debounce timer. Example: press at t, lift at t+300
     * ms, and the timer turns the lift into a release at t+1 s. When someone else holds the floor,
     * the request fails and the mic stays muted.
     */
    private void requestTalk() {
        if (!talkReady) {
            return;
        }
        if (requestTalkTimer != null) {
            requestTalkTimer.setStatusTalking();
            return;
        }
        if (talking == null) {
            talking = new Talking(getMyName(), getMyUserId(), TimeUtils.sk_time_current_time());
            onTalking();
            updateTalking();
            sendRequestTalkMessage(talking.requestTime);
            if (requestTalkTimer == null) {
                requestTalkTimer = new RequestTalkTimer(true);
                requestTalkTimer.start();
            }
        } else if (TextUtils.equals(talking.userId, getMyUserId())) {
            Log.i(TAG, "requestTalk: 已经是抢到麦的状态");
        } else {
            Log.i(TAG, "requestTalk: 占线中不能说话");
            requestFailed();
        }
    }

    /**
     * 获取麦失败
     */
    private void requestFailed() {
        Log.w(TAG, "requestFailed() called");
        onTalkFree();
    }

    /**
     * Online messages are the heartbeat; sendMessage adds the current location to them.
     */
    private void sendOnlineMessage() {
        sendMessage(135);
    }

    private void sendJoinTalkMessage() {
        sendMessage(131);
    }

    private void sendLeftTalkMessage() {
        sendMessage(132);
    }

    /**
     * Takes an explicit time so the release stamp matches the time used to compute talkLength.
     */
    private void sendReleaseTalkMessage(long timeSend) {
        sendMessage(134, timeSend);
    }

    private void sendReleaseTalkMessage() {
        sendMessage(134);
    }

    private void sendRequestTalkMessage(long timeSend) {
        sendMessage(133, timeSend);
    }

    private void sendMessage(int type) {
        sendMessage(type, TimeUtils.sk_time_current_time());
    }

    /**
     * Builds a message from this user addressed to fromUserId with a random hyphen-free UUID as
     * packet id. A single-chat call type sends it directly to toUserId; any other type sends it to
     * the group fromUserId.
     */
    private void sendMessage(int type, long timeSend) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(type);
        chatMessage.setFromUserId(coreManager.getSelf().getUserId());
        chatMessage.setFromUserName(coreManager.getSelf().getNickName());
        chatMessage.setToUserId(fromUserId);
        chatMessage.setObjectId(fromUserId);
        chatMessage.setTimeSend(timeSend);
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        // 在线消息附带当前位置
        if (type == 135 && currentLatLng != null) {
            // Latitude goes in location_x and longitude in location_y; the online event handler
            // reads them back in that order.
            chatMessage.setLocation_x(String.valueOf(currentLatLng.getLatitude()));
            chatMessage.setLocation_y(String.valueOf(currentLatLng.getLongitude()));
        }
        if (CallConstants.isSingleChat(mCallType)) {
            coreManager.sendChatMessage(toUserId, chatMessage);
        } else {
            coreManager.sendMucChatMessage(fromUserId, chatMessage);
        }
    }

    /**
     * Called when the watchdog expires without a release: it marks the speaker offline in the list
     * and frees the floor locally without sending anything.
     */
    private void talkerFree() {
        Log.i(TAG, "talkerFree() called");
        if (talking == null) {
            Log.w(TAG, "talkerFree: talking == null");
            return;
        }
        userAdapter.offline(talking);
        talking = null;
        updateTalking();
    }

    private void talkerOffline() {
        Log.i(TAG, "talkerOffline() called");
        if (talking == null) {
            Log.w(TAG, "talkerOffline: talking == null");
            return;
        }

        // Only the display name changes; userId stays, so a late heartbeat or release from the
        // same user still matches.
        talking.name = getString(R.string.tip_talker_ping_failed);
        updateTalking();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageTalkJoinEvent event) {
        if (!TextUtils.equals(event.chatMessage.getObjectId(), fromUserId)) {
            return;
        }

        userAdapter.add(TalkUserAdapter.Item.fromMessage(event.chatMessage));
        sendOnlineMessage();
        // 自己占线时把占线状态同步给新加入的人
        if (talking != null) {
            if (TextUtils.equals(talking.userId, getMyUserId())) {
                sendRequestTalkMessage(talking.requestTime);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageTalkOnlineEvent event) {
        if (!TextUtils.equals(event.chatMessage.getObjectId(), fromUserId)) {
            return;
        }
        ChatMessage chatMessage = event.chatMessage;
        String fromUserId = chatMessage.getFromUserId();
        // Each heartbeat from the current speaker replaces the watchdog with a fresh 15-second
        // one.
        if (talking != null) {
            if (TextUtils.equals(fromUserId, talking.userId)) {
                if (talkerOnlineTimer != null) {
                    talkerOnlineTimer.cancel();
                }
                talkerOnlineTimer = new TalkerOnlineTimer();
                talkerOnlineTimer.start();
            }
        }
        userAdapter.add(TalkUserAdapter.Item.fromMessage(event.chatMessage));
        if (locationUpdateListener != null) {
            // Coordinates are forwarded only when both are present; they are parsed as doubles,
            // latitude first.
            if (!TextUtils.isEmpty(chatMessage.getLocation_x()) && !TextUtils.isEmpty(chatMessage.getLocation_y())) {
                MapHelper.LatLng latLng = new MapHelper.LatLng(
                        Double.parseDouble(chatMessage.getLocation_x()),
                        Double.parseDouble(chatMessage.getLocation_y())
                );
                locationUpdateListener.onLocationUpdate(fromUserId, chatMessage.getFromUserName(), latLng, 5000);
            }
        }
    }

    /**
     * Ticks once a second for 15 s. Ticks with more than 5 s left do nothing, later ticks mark the
     * speaker as unreachable, and the finish frees the floor. With heartbeats every 5 s the timer
     * is normally restarted long before that.
     */
    private class TalkerOnlineTimer extends CountDownTimer {

        TalkerOnlineTimer() {
            super(TimeUnit.SECONDS.toMillis(15), TimeUnit.SECONDS.toMillis(1));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (millisUntilFinished > TimeUnit.SECONDS.toMillis(5)) {
                return;
            }
            talkerOffline();
        }

        @Override
        public void onFinish() {
            talkerOnlineTimer = null;
            talkerFree();
        }
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageTalkLeftEvent event) {
        if (!TextUtils.equals(event.chatMessage.getObjectId(), fromUserId)) {
            return;
        }
        userAdapter.remove(TalkUserAdapter.Item.fromMessage(event.chatMessage));
        if (locationUpdateListener != null) {
            locationUpdateListener.onUserLeft(event.chatMessage.getFromUserId());
        }
    }

    private void updateTalkingTimer() {
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageTalkRequestEvent event) {
        if (!TextUtils.equals(event.chatMessage.getObjectId(), fromUserId)) {
            return;
        }
        ChatMessage chatMessage = event.chatMessage;
        String name = chatMessage.getFromUserName();
        String userId = chatMessage.getFromUserId();
        long timeSend = chatMessage.getTimeSend();
        // 占线
        if (talking == null) {
            talking = new Talking(name, userId, timeSend);
            Log.d(TAG, "helloEventBus: 有人说话" + talking);
            updateTalking();

            talkerOnlineTimer = new TalkerOnlineTimer();
            talkerOnlineTimer.start();

        } else {
            // 抢到麦的人去释放麦
            if (TextUtils.equals(talking.userId, getMyUserId())) {
                Talking remote = new Talking(name, userId, timeSend);
                Log.i(TAG, "helloEventBus: 抢线, local: " + talking + ", remote: " + remote);
                // Example: own request at 1000 and remote at 1200 gives reject true, so this user
                // yields; a remote at 900 keeps the floor here.
                boolean reject = talking.requestTime < timeSend;
                if (!reject && timeSend == talking.requestTime) {
                    // 比较userId
                    try {
                        // Non-numeric ids make parsing fail; reject then stays false and this user
                        // keeps the floor.
                        int myUserId = Integer.parseInt(coreManager.getSelf().getUserId());
                        int toUserId = Integer.parseInt(userId);
                        reject = toUserId < myUserId;
                    } catch (Exception e) {
                    }
                }
                // 被挤掉线
                if (reject) {
                    Log.i(TAG, "helloEventBus: 被挤掉线");
                    talking = remote;
                    updateTalking();
                    requestFailed();
                    sendReleaseTalkMessage();
                } else {
                    Log.i(TAG, "helloEventBus: 对方掉线");
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageTalkReleaseEvent event) {
        if (!TextUtils.equals(event.chatMessage.getObjectId(), fromUserId)) {
            return;
        }

        ChatMessage chatMessage = event.chatMessage;
        String name = chatMessage.getFromUserName();
        String userId = chatMessage.getFromUserId();
        // 有人下线
        if (talking != null && TextUtils.equals(userId, talking.userId)) {
            Log.i(TAG, "helloEventBus: 有人下线, name: " + name);
            // 占线的人下线
            talking.talkLength = chatMessage.getTimeSend() - talking.requestTime;
            talking = null;
            updateTalking();
            if (talkerOnlineTimer != null) {
                talkerOnlineTimer.cancel();
                talkerOnlineTimer = null;
            } else {
                Log.w(TAG, "helloEventBus: talker release but talkerOnlineTimer == null");
            }
        } else {
            Log.i(TAG, "helloEventBus: 不占线的人下线，name: " + name);
        }
    }

    /**
     * Cancels any pending refresh, refreshes once, restarts the loop only while someone holds the
     * floor and then notifies the listeners.
     */
    private void updateTalking() {
        timerRefreshHandler.removeCallbacksAndMessages(null);
        updateTalkingTimer();
        if (talking != null) {
            timerRefreshHandler.sendEmptyMessage(1);
        }
        callTalkingChanged();
    }

    private void callTalkingChanged() {
        if (isFinishing()) {
            return;
        }

        // Listeners receive null when the floor is free.
        talkingChangedListenerList.forEach(listener -> listener.onTalkingChanged(talking));
    }

    private String getMyName() {
        return coreManager.getSelf().getNickName();
    }

    private String getMyUserId() {
        return coreManager.getSelf().getUserId();
    }

    /**
     * Messages need the chat core, so the join announcement and the first heartbeat wait for it;
     * the heartbeat then repeats every 5 s.
     */
    @Override
    public void onCoreReady() {
        super.onCoreReady();
        sendJoinTalkMessage();
        sendOnlineHandler.sendEmptyMessage(SEND_ONLINE_STATUS);
    }

    /**
     * Besides reading the extras, it marks this device as in a call with toUserId, which start()
     * checks, and finishes with a tip when the configured server URL is empty.
     */
    private void initData() {
        mCallType = getIntent().getIntExtra("type", 11);
        fromUserId = getIntent().getStringExtra("fromuserid");
        toUserId = getIntent().getStringExtra("touserid");
        answer = getIntent().getBooleanExtra("answer", false);
        roomId = getIntent().getStringExtra("roomId");

        // 标记自己的通话状态为通话中
        JitsistateMachine.isInCalling = true;
        JitsistateMachine.callingOpposite = toUserId;

        mServerUrl = coreManager.getConfig().JitsiServer;
        if (TextUtils.isEmpty(mServerUrl)) {
            DialogHelper.tip(mContext, getString(R.string.tip_meet_server_empty));
            finish();
        }
    }

    /**
     * 离开Jitsi
     */
    private void leaveJitsi() {
        // Only finishes; the conference and listeners are torn down in onDestroy.
        Log.e(TAG, "leaveJitsi() called ");
        finish();
    }

    /**
     * Joins with both audio and video muted, so the mic opens only through onTalking while holding
     * the floor; a server URL that does not parse throws IllegalStateException.
     */
    private void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.jitsi_view);
        mJitsiMeetView = new JitsiMeetView(this);
        mFrameLayout.addView(mJitsiMeetView);

        JitsiMeetConferenceOptions.Builder builder = JitsiCacheHelper.getDefaultBuilder();
        builder.setVideoMuted(true);
        builder.setAudioMuted(true);
        try {
            builder.setServerURL(new URL(mServerUrl));
        } catch (MalformedURLException e) {
            throw new IllegalStateException("jitsi地址异常: " + mServerUrl);
        }
        builder.setRoom("location" + getRoomId());

        // 加入会议室
        mJitsiMeetView.join(builder.build());
    }

    private String getRoomId() {
        if (TextUtils.isEmpty(roomId)) {
            return fromUserId;
        }
        return roomId;
    }

    /**
     * A termination, with or without an error, ends the talk session, closes any floating window
     * and finishes the activity.
     */
    private void initEvent() {
        JitsiBaseActivity.setListener(this, new JitsiMeetViewListener() {
            @Override
            public void onConferenceWillJoin(Map<String, Object> map) {
                Log.e("jitsi", "即将加入会议");
            }

            @Override
            public void onConferenceJoined(Map<String, Object> map) {
                TalkLocationActivity.this.onJoined();
            }

            @Override
            public void onConferenceTerminated(Map<String, Object> map) {
                Log.e(TAG, "5");
                String error = Jitsi_connecting_second.getError(mContext, map.get("error"));
                if (error != null) {
                    ToastUtil.showToast(mContext, getString(R.string.terminated_with_error, error));
                }
                stopTime = System.currentTimeMillis();
                // Example: stopTime 65300 ms after startTime gives 65 seconds.
                final int seconds = (int) (stopTime - startTime) / 1000;
                overCall(seconds);
                Log.e(TAG, "6");
                mContext.sendBroadcast(new Intent("cn.elderel.cgxcigapp.testClose_Floating"));
                finish();
            }
        });
    }

    /**
     * Unmutes native sound, restarts duration timing from the join, starts the per-second refresh
     * and enables talking for the fragments.
     */
    private void onJoined() {
        Log.e(TAG, "已加入会议，开始计时");
        JitsiNativeHelper.setSoundMute(false);
        started = true;
        startTime = System.currentTimeMillis();
        mCountDownTimer.start();

        talkReady();
    }

    // 每秒刷新通话时长
    RepeatableTimer mCountDownTimer = new RepeatableTimer(1000L, this::onCountDownFinish);

    private void onCountDownFinish() {
        Jitsi_connecting_second.time = formatTime();
        sendBroadcast(new Intent("cn.elderel.cgxcigapp.testRefresh_Floating"));
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(MessageHangUpPhone messageHangUpPhone) {
        if (messageHangUpPhone.chatMessage.getFromUserId().equals(fromUserId)
                || messageHangUpPhone.chatMessage.getFromUserId().equals(toUserId)) {
            sendBroadcast(new Intent("cn.elderel.cgxcigapp.testClose_Floating"));
            leaveJitsi();
        }
    }

    /**
     * Ends participation by sending the left message and stopping the heartbeat; the callers
     * finish the activity.
     */
    private void overCall(int length) {
        talkLeave();
    }

    private String formatTime() {
        long t = System.currentTimeMillis() - startTime;
        return StringUtils.getTimeLengthStringFromMillis(t);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JitsiMeetActivityDelegate.onNewIntent(intent);
    }

    /**
     * Coming back to the full screen closes a floating window that may still be showing.
     */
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
        startFloatWindow(false);
        super.onStop();
    }


    /*********************************************************
     * 画中画模式
     *********************************************************/
    private void startFloatWindow(boolean moveToBack) {
        if (isFinishing()) {
            return;
        }
        boolean disable = mJitsiMeetView != null ? !mJitsiMeetView.enterPictureInPicture() : true;
        if (disable) {
            if (AppUtils.checkAlertWindowsPermission(mContext)) {
                JitsiFloatService.start(getApplicationContext(), mCallType);
                if (moveToBack) {
                    // 将界面压后台
                    moveTaskToBack(true);
                }
            } else if (moveToBack) {
                // 无悬浮窗权限，弹窗提示用户开启
                SelectionFrame frame = new SelectionFrame(mContext);
                frame.setSomething(null, getString(R.string.av_no_float),
                        new SelectionFrame.OnSelectionFrameClickListener() {
                            @Override
                            public void cancelClick() {
                                hideBottomUIMenu();
                            }

                            @Override
                            public void confirmClick() {
                                // 打开设置界面
                                PermissionUtil.startApplicationDetailsSettings(
                                        (Activity) mContext, 1);
                                hideBottomUIMenu();
                            }
                        });
                frame.show();
            }
        }
    }

    private void hideBottomUIMenu() {
        View decorView = getWindow().getDecorView();
        int uiOptions = 8;
        decorView.setSystemUiVisibility(uiOptions);
    }

    private void abort() {
        JitsiBaseActivity.leave(this);
        JitsiMeetActivity.onAbort(this);
    }

    @Override
    protected void onDestroy() {
        // Listeners are cleared first so teardown does not reach the fragments.
        talkingChangedListenerList.clear();
        abort();
        JitsiNativeHelper.setSoundMute(true);
        if (JitsistateMachine.isFloating) {
            sendBroadcast(new Intent("cn.elderel.cgxcigapp.testClose_Floating"));
        }
        // Errors from the pause delegate are ignored so the rest of teardown still runs.
        try {
            JitsiMeetActivityDelegate.onHostPause(this);
        } catch (Throwable e) {
        }

        // Resets the shared call state that initData set, so start() accepts new calls again.
        JitsistateMachine.reset();
        JitsiMeetActivityDelegate.onBackPressed();
        if (mJitsiMeetView != null) {
            mJitsiMeetView.dispose();
        }
        JitsiMeetActivityDelegate.onHostDestroy(this);
        ListenerManager.getInstance().removeMucListener(this);
        EventBus.getDefault().unregister(this);
        if (mCountDownTimer != null) {
            mCountDownTimer.stop();
        }
        // Both countdown timers are cancelled so their onFinish cannot run against a destroyed
        // activity.
        if (talkerOnlineTimer != null) {
            talkerOnlineTimer.cancel();
            talkerOnlineTimer = null;
        }
        if (requestTalkTimer != null) {
            requestTalkTimer.cancel();
            requestTalkTimer = null;
        }

        Log.e(TAG, "onDestroy");

        super.onDestroy();
    }

    /**
     * Both the granted and the denied callback report the grant state computed at that moment, so
     * the Jitsi listener gets a result either way.
     */
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        PermissionUtil.autoRequestPermission((AppCompatActivity) mContext, getString(R.string.permission_reason_meeting),
                32767, () -> {
                    listener.onRequestPermissionsResult(requestCode, permissions,
                            PermissionUtil.makeGrantResult(mContext, permissions));
                }, () -> {
                    listener.onRequestPermissionsResult(requestCode, permissions,
                            PermissionUtil.makeGrantResult(mContext, permissions));
                }, permissions);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        Log.d(TAG, "onPointerCaptureChanged() called with: hasCapture = [" + hasCapture + "]");
    }

    @Override
    public void onDeleteMucRoom(String roomJid) {
        // callingOpposite holds toUserId from initData, so only events for this session's group
        // end the call.
        if (TextUtils.equals(roomJid, JitsistateMachine.callingOpposite)) {
            ToastUtil.showToast(mContext, getString(R.string.tip_group_been_disbanded));
            leaveJitsi();
        }
    }

    @Override
    public void onMyBeDelete(String roomJid) {
        if (TextUtils.equals(roomJid, JitsistateMachine.callingOpposite)) {
            ToastUtil.showToast(mContext, getString(R.string.kicked_out_group));
            leaveJitsi();
        }
    }

    @Override
    public void onMyLeft(String roomJid) {
        if (TextUtils.equals(roomJid, JitsistateMachine.callingOpposite)) {
            ToastUtil.showToast(mContext, getString(R.string.tip_been_left));
            leaveJitsi();
        }
    }

    @Override
    public void onMyVoiceBanned(String roomJid, int state) {

    }

    @Override
    public void onNickNameChange(String roomJid, String userId, String userNickName) {

    }

    /**
     * Supplied by the user panel fragment; the event handlers use userAdapter without a null
     * check, so it must be set before talk events arrive.
     */
    @Override
    public void setUserAdapter(TalkUserAdapter userAdapter) {
        this.userAdapter = userAdapter;
    }

    /**
     * Single one-second countdown whose statusTalking holds the latest wanted state. Example:
     * start as talking, flip to release and back to talking within the second, and onFinish calls
     * requestTalk.
     */
    private class RequestTalkTimer extends CountDownTimer {
        private boolean statusTalking;

        public RequestTalkTimer(boolean statusTalking) {
            super(1000, 1000);
            this.statusTalking = statusTalking;
        }

        void setStatusReleaseTalk() {
            this.statusTalking = false;
        }

        void setStatusTalking() {
            this.statusTalking = true;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Nulled before replaying so requestTalk or releaseTalk takes the real path instead of
            // deferring to this timer again.
            requestTalkTimer = null;
            if (statusTalking) {
                requestTalk();
            } else {
                releaseTalk();
            }
        }
    }

    @Override
    public void addTalkReadyListener(TalkReadyListener listener) {
        this.talkReadyListenerList.add(listener);
    }

    @Override
    public void addTalkingChangedListener(TalkingChangedListener listener) {
        this.talkingChangedListenerList.add(listener);
    }

    @Override
    public void setLocationUpdateListener(LocationUpdateListener locationUpdateListener) {
        this.locationUpdateListener = locationUpdateListener;
    }

    @Override
    public void onCurrentLocationUpdate(MapHelper.LatLng currentLatLng) {
        // The first fix sends an online message at once, so others see the position without
        // waiting up to 5 s for the heartbeat.
        boolean first = this.currentLatLng == null;
        this.currentLatLng = currentLatLng;
        if (first) {
            sendOnlineMessage();
        }
    }

    @Override
    public void clickClose() {
        // Same end sequence as a conference termination, but it leaves through leaveJitsi.
        stopTime = System.currentTimeMillis();
        final int seconds = (int) (stopTime - startTime) / 1000;
        overCall(seconds);
        mContext.sendBroadcast(new Intent("cn.elderel.cgxcigapp.testClose_Floating"));
        leaveJitsi();
    }

    @Override
    public void clickHide() {
        startFloatWindow(true);
    }

    @Override
    public boolean onTalkTouchEvent(MotionEvent event) {
        // Press requests the mic; lift or cancel releases it. Returning true consumes the down
        // event so the matching up or cancel reaches this method.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                requestTalk();
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                releaseTalk();
                break;
            }
        }
        return true;
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public void onBackPressed() {

    }
}
