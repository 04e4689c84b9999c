/*
 * Runs a group voice chat room on top of the Jitsi base activity, with four fragments (header,
 * chat, sidebar and footer) that call back into it through their Parent interfaces. start() packs
 * the meeting record and the user's own ChatroomUser into the Intent as JSON. overrideData()
 * parses them back, and onCreate() then builds the background and fragments from that record. The
 * static CURRENT_TO_USER_ID holds the meeting id while an instance is alive, so
 * startCurrentMeeting() can spot a second launch. EventBus meeting events update the owner, the
 * manager flag and mute state, or force the user to leave. exitMeeting() runs at most once and
 * tells the server the user left or ended the meeting.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.User;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsiBaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsiNativeHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsistateMachine;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomMeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomUser;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventChatroomListRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.db.MessageUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.InstantMessageActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.other.BasicInfoActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.SelectionFrame;
import cn.elderel.cgxcigapp.test.chat.weichat.view.TrillCommentInputDialog;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import com.alibaba.fastjson.JSON;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ChatroomActivity extends JitsiBaseActivity implements ChatroomHeaderFragment.Parent, ChatroomSidebarFragment.Parent, ChatroomFooterFragment.Parent {
    /**
     * Set to toUserId (the meet id) on ON_CREATE and cleared on ON_DESTROY by the observer in
     * overrideData, so it is non-null only while an instance exists.
     */
    public static String CURRENT_TO_USER_ID;//当前聊天窗口所在的聊天对象id

    public static void start(Context context, ChatroomMeetingRecord meetingRecord) {
        // 进入的是当前会议，则直接回到当前会议
        if (startCurrentMeeting(context, meetingRecord.getMeetId())) {
            return;
        }
        User self = CoreManager.requireSelf(context);
        // answer is true when the record's userId is not the current user. For example, if the
        // record's userId is "A" and self is "B", answer is true; if self is "A", answer is false.
        boolean answer = !TextUtils.equals(meetingRecord.getUserId(), self.getUserId());

        Intent starter = new Intent(context, ChatroomActivity.class);
        starter.putExtra("answer", answer);
        ChatroomUser selfUser = meetingRecord.getSelfUser();
        // The record's own selfUser is used when present. Otherwise one is built from the current
        // user, with the microphone state set to 1 only for the record's own user.
        if (selfUser == null) {
            selfUser = new ChatroomUser();
            selfUser.setUserId(self.getUserId());
            selfUser.setUserName(self.getNickName());
            if (!answer) {
                selfUser.setStateMicrophone(1);
            }
        }
        starter.putExtra("selfUser", JSON.toJSONString(selfUser));
        starter.putExtra("meetingRecord", JSON.toJSONString(meetingRecord));
        context.startActivity(starter);
    }

    /**
     * Returns false only when no call is in progress, which lets the caller open a new room. A
     * match with the live room's id brings that room's activity back up; any other room id shows
     * the in-call toast. Both of those cases return true so the caller stops.
     */
    public static boolean startCurrentMeeting(Context context, String roomId) {
        if (!JitsistateMachine.isInCalling) {
            return false;
        }
        if (TextUtils.equals(CURRENT_TO_USER_ID, roomId)) {
            context.startActivity(new Intent(context, ChatroomActivity.class));
            return true;
        } else {
            ToastUtil.showToast(context, R.string.string_incall);
            return true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chatroom;
    }

    private ChatroomMeetingRecord meetingRecord;
    private ChatroomUser selfUser;
    private ImageView ivBackground;
    private boolean audioEnable;
    /**
     * Applied through updateSpeakerEnable; false makes JitsiNativeHelper mute sound output.
     */
    private boolean speakerEnable = true;// 是否打开扬声器
    private boolean exitMeeting;// 只能退出一次会议
    {
        // Runs in the instance initializer, so the status bar colour opt-out is in place before
        // any lifecycle callback runs.
        noSetStatusBarColor();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initBackground and initFragments read meetingRecord, which overrideData fills from the
        // Intent, so that parsing must already have happened at this point.
        initLocalAudioLevelListener();
        initBackground();
        initFragments();
    }

    @Override
    protected void overrideData() {
        meetingRecord = JSON.parseObject(getIntent().getStringExtra("meetingRecord"), ChatroomMeetingRecord.class);
        selfUser = JSON.parseObject(getIntent().getStringExtra("selfUser"), ChatroomUser.class);
        // The microphone starts enabled only for the user whose id matches the record's userId;
        // everyone else starts muted.
        audioEnable = TextUtils.equals(meetingRecord.getUserId(), coreManager.getSelf().getUserId());

        mCallType = 12;
        // Both ends of the call are the meet id, because the room, not a person, is the peer.
        fromUserId = meetingRecord.getMeetId();
        toUserId = meetingRecord.getMeetId();
        // Lifecycle replays ON_CREATE to an observer added later, so the static id is set even if
        // this runs after creation.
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
    }

    @Override
    protected String getJitsiRoomId() {
        // Prefixes the meet id, so meet id "42" joins Jitsi room "chatroom42".
        return "chatroom" + meetingRecord.getMeetId();
    }

    @Override
    protected void prepareJitsiOptions(Function0<Boolean> audioCallback, Function0<Boolean> videoCallback) {
        // The audio callback receives the inverse of audioEnable, so the record's own user passes
        // false and others pass true. Video always gets true.
        audioCallback.apply(!audioEnable);
        videoCallback.apply(true);
    }

    @Override
    protected void onAudioLevelChanged(String endpoint, double level) {
        ChatroomSidebarFragment fragment = getSidebarFragment();
        // Fragment commits are asynchronous, so audio levels can arrive before the sidebar is
        // attached; those levels are dropped.
        if (fragment == null) {
            return;
        }
        fragment.onAudioLevelChanged(endpoint, level);
    }

    private void updateAudioEnable() {
        if (audioEnable) {
            getJitsiMeetView().setAudioEnable();
        } else {
            getJitsiMeetView().setAudioMuted();
        }
    }

    @Override
    public void setAudioEnable(boolean audioEnable) {
        // Calls with an unchanged value are ignored, so Jitsi is only told about real changes.
        if (audioEnable == this.audioEnable) {
            return;
        }
        this.audioEnable = audioEnable;
        updateAudioEnable();
    }

    private void updateSpeakerEnable() {
        JitsiNativeHelper.setSoundMute(!speakerEnable);
    }

    @Override
    public void setSpeakerEnable(boolean speaker) {
        if (speaker == this.speakerEnable) {
            return;
        }
        this.speakerEnable = speaker;
        updateSpeakerEnable();
    }

    private void exitMeeting() {
        // Both the exit() path and onDestroy call this method; the flag makes the leave and the
        // server request happen once.
        if (exitMeeting) {
            return;
        }
        exitMeeting = true;
        leaveJitsi();
        String url = coreManager.getConfig().TEAM_CHATROOM_EXIT_MEETING;
        Map<String, String> params = new HashMap<>();
        params.put("chatRoomId", meetingRecord.getMeetId());

        // 创建者在会议开始后退出，则结束会议
        if (TextUtils.equals(meetingRecord.getUserId(), coreManager.getSelf().getUserId())
                && System.currentTimeMillis() > meetingRecord.getStartTime()) {
            url = coreManager.getConfig().TEAM_CHATROOM_FINISH_MEETING;
            params.put("isterminate", String.valueOf(0));
        }
        HttpUtils.get().url(url)
                .params(params)
                .build().execute(new BaseCallback<Void>(Void.class) {
            @Override
            public void onResponse(ObjectResult<Void> result) {
                if (!Result.checkSuccess(mContext, result)) {
                    return;
                }
                // Only the owner's list changes after a successful call, so only the owner posts
                // the room-list refresh for this room type. Failed responses are reported by
                // checkSuccess, and network errors are ignored.
                if (TextUtils.equals(meetingRecord.getUserId(), coreManager.getSelf().getUserId())) {
                    EventBus.getDefault().post(new EventChatroomListRefresh(meetingRecord.getChatRoomType()));
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    TrillCommentInputDialog inputDialog;

    @Override
    public void showInput() {
        String hintStr = getString(R.string.label_live_send_message);
        // Text typed into the dialog goes to the chat fragment, which sends it to the room.
        inputDialog = new TrillCommentInputDialog(mContext, hintStr,
                //发送消息
                message -> getChatFragment().sendTextMessage(message)
        );
        // Clearing the field on dismiss lets the mute handler below tell whether a dialog is open.
        inputDialog.setOnDismissListener(dialog -> inputDialog = null);
        Window window = inputDialog.getWindow();
        // Without a window the dialog is never shown, but inputDialog stays set until it is
        // dismissed.
        if (window == null) {
            return;
        }
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        inputDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void helloEventBus(EventMeetingRefresh message) {
        ChatMessage chatMessage = message.getChatMessage();
        // Events whose objectId is not this meeting are ignored, but for 191, whose objectId is
        // the user.
        if (chatMessage.getType() != 191 && !TextUtils.equals(meetingRecord.getMeetId(), chatMessage.getObjectId())) {
            return;
        }
        // The owner change (183) copies the new owner id from the message content into the record.
        // exitMeeting and exit() compare against that id, so the user who can end the meeting
        // changes with it.
        if (chatMessage.getType() == 183) {
            // 更新会议所属userId
            meetingRecord.setUserId(chatMessage.getContent());
        } else if (chatMessage.getType() == 182) {
            // 解散聊天室
            if (willLeave) {
                return;
            }
            ToastUtil.showToast(mContext, getString(R.string.chatroom_tip_finish));
            EventBus.getDefault().post(new EventChatroomListRefresh(meetingRecord.getChatRoomType()));
            leaveJitsi();
        } else if (chatMessage.getType() == 181) {
            // 被踢出聊天室
            if (TextUtils.isEmpty(chatMessage.getToUserId())) {
                return;
            }
            if (TextUtils.equals(coreManager.getSelf().getUserId(), chatMessage.getToUserId())) {
                ToastUtil.showToast(mContext, getString(R.string.chatroom_tip_kick_me));
                leaveJitsi();
            }
        } else if (chatMessage.getType() == 191) {
            // 被设置或取消管理员
            if (TextUtils.equals(chatMessage.getObjectId(), selfUser.getUserId())) {
                // Content "1" grants the manager flag; any other value clears it. The flag is
                // later passed to the user management dialog.
                selfUser.setManager(TextUtils.equals(chatMessage.getContent(), "1"));
            }
        } else if (chatMessage.getType() == 195) {
            // 被禁止发言
            if (!TextUtils.equals(chatMessage.getToUserId(), selfUser.getUserId())) {
                return;
            }
            // A ban (195) acts only for this user and only when the content is "1". It closes any
            // open input dialog so the user cannot send more text.
            if (!TextUtils.equals(chatMessage.getContent(), "1")) {
                return;
            }
            if (inputDialog != null) {
                inputDialog.dismiss();
            }
        }
    }

    private void initBackground() {
        ivBackground = findViewById(R.id.ivBackground);
        // The record's background value is mapped by ChatroomHelper to a drawable resource.
        ivBackground.setImageResource(ChatroomHelper.getLargeById(meetingRecord.getChatRoomBackground()));
    }

    private ChatroomChatFragment getChatFragment() {
        return (ChatroomChatFragment) getSupportFragmentManager().findFragmentById(R.id.flChat);
    }

    private ChatroomSidebarFragment getSidebarFragment() {
        return (ChatroomSidebarFragment) getSupportFragmentManager().findFragmentById(R.id.flSidebar);
    }

    private void initFragments() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // LinkedHashMap keeps insertion order, so fragments are added as header, chat, sidebar,
        // footer in one transaction.
        Map<Integer, Class<? extends Fragment>> classMap = new LinkedHashMap<>();
        classMap.put(R.id.flHeader, ChatroomHeaderFragment.class);
        classMap.put(R.id.flChat, ChatroomChatFragment.class);
        classMap.put(R.id.flSidebar, ChatroomSidebarFragment.class);
        classMap.put(R.id.flFooter, ChatroomFooterFragment.class);

        classMap.forEach(((id, aClass) -> {
            Fragment target;
            try {
                // newInstance needs a public no-argument constructor on each fragment. Any failure
                // is rethrown unchecked and aborts creation.
                target = aClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            // Every fragment gets the activity's extras, including the "meetingRecord" and
            // "selfUser" JSON, as its arguments.
            target.setArguments(getIntent().getExtras());
            transaction.add(id, target);
        }));

        transaction.commit();
    }

    @Override
    public void onCoreReady() {
        super.onCoreReady();
        // Joins the room's group chat by meet id once the core is ready; onDestroy leaves it.
        coreManager.joinMucChat(meetingRecord.getMeetId(), 0);
    }

    @Override
    protected void onDestroy() {
        // Runs the exit request if exit() did not already do so, then deletes this meeting's local
        // message table and leaves the group chat before the base teardown.
        exitMeeting();

        //删除会话聊天列表
        ChatMessageDao.getInstance().deleteMessageTable(coreManager.getSelf().getUserId(), meetingRecord.getMeetId());
        //退出房间
        coreManager.exitMucChat(meetingRecord.getMeetId());

        super.onDestroy();
    }

    //Parent
    @Override
    public void report() {
        ChatroomReportDialog.show(this.mContext, meetingRecord);
    }

    @Override
    public void share() {
        // Refreshes the record's member list first, so the invite carries the current
        // participants.
        updateMeetingRecordData();
        String messageContent = MessageUtil.generateInviteJoinChatroomMessage(coreManager.getSelf().getUserId(), meetingRecord);
        // An empty generated message means no invite could be built; a generic "unknown" toast is
        // shown instead.
        if (!TextUtils.isEmpty(messageContent)) {
            InstantMessageActivity.start(this.mContext, "10010", messageContent, true);
        } else {
            ToastUtil.showToast(this.mContext, getString(R.string.unknown));
        }
    }

    private void updateMeetingRecordData() {
        List<ChatroomUser> userList = getSidebarFragment().getData();
        // The record gets a copy of the sidebar's list, and the online count equals its size, so 3
        // listed users give 3.
        meetingRecord.setUserList(new ArrayList<>(userList));
        meetingRecord.setOnlineSize(userList.size());
    }

    @Override
    public void exit() {
        // This is the same owner-and-started test as exitMeeting. Those users must confirm first,
        // because their exit ends the meeting for everyone; cancelling keeps them in the room.
        if (TextUtils.equals(meetingRecord.getUserId(), coreManager.getSelf().getUserId()) &&
                System.currentTimeMillis() > meetingRecord.getStartTime()) {
            SelectionFrame dialog = new SelectionFrame(mContext);
            dialog.setSomething(getString(R.string.chatroom_dialog_title_finish),
                    getString(R.string.chatroom_dialog_hint_finish), getString(R.string.cancel),
                    getString(R.string.chatroom_dialog_btn_finish), new SelectionFrame.OnSelectionFrameClickListener() {
                        @Override
                        public void cancelClick() {

                        }

                        @Override
                        public void confirmClick() {
                            // 结束聊天室
                            exitMeeting();
                        }
                    });
            dialog.show();
        } else {
            exitMeeting();
        }
    }

    @Override
    public void hide() {
        callFloating();
    }

    // Sidebar
    @Override
    public void onUserClick(ChatroomUser user) {
        // Tapping yourself opens your profile instead of the management dialog.
        if (TextUtils.equals(user.getUserId(), coreManager.getSelf().getUserId())) {
            BasicInfoActivity.start(mContext, user.getUserId());
            return;
        }
        // Fresh details are copied onto the sidebar's user object, so its list shows them. The
        // management dialog then opens with this user's current manager flag.
        ChatroomHelper.detail(mContext, meetingRecord, user, item -> {
            user.setBanned(item.isBanned());
            user.setManager(item.isManager());
            user.setSetMicrophoneTime(item.getSetMicrophoneTime());
            user.setStateMicrophone(item.getStateMicrophone());
            user.setDisableSendMsg(item.getDisableSendMsg());
            ChatroomUserManagerDialog.show(mContext, coreManager, meetingRecord, item, selfUser.isManager());
        });
    }
}
