/*
 * Routes incoming call and meeting chat messages by their numeric type into local storage,
 * listener notifications and EventBus events. It also ends a group meeting through two chained
 * HTTP requests. handleMessage first splits on whether the logged-in user sent the message. Own
 * messages are filed under the recipient. Messages from others are filed under the sender and may
 * raise incoming-call events, send busy replies or stop the ringing bell. Call state is shared
 * through JitsistateMachine (isInCalling, callingOpposite, lastTimeInComingCall), which
 * handleMessage reads and writes. endMeetingStep1 must run first because endMeetingStep2 needs the
 * room id it resolves from the jid.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.xmpp.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.audio.NoticeVoicePlayer;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.EventMucMeetStatusChange;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.event.EventNotifyByTag;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.MucRoom;
import cn.elderel.cgxcigapp.test.chat.weichat.broadcast.MsgBroadcast;
import cn.elderel.cgxcigapp.test.chat.weichat.call.JitsistateMachine;
import cn.elderel.cgxcigapp.test.chat.weichat.call.MessageCallTypeChange;
import cn.elderel.cgxcigapp.test.chat.weichat.call.MessageCallingEvent;
import cn.elderel.cgxcigapp.test.chat.weichat.call.MessageEventMeetingInvited;
import cn.elderel.cgxcigapp.test.chat.weichat.call.MessageEventSipEVent;
import cn.elderel.cgxcigapp.test.chat.weichat.call.MessageHangUpPhone;
import cn.elderel.cgxcigapp.test.chat.weichat.call.talk.MessageTalkJoinEvent;
import cn.elderel.cgxcigapp.test.chat.weichat.call.talk.MessageTalkLeftEvent;
import cn.elderel.cgxcigapp.test.chat.weichat.call.talk.MessageTalkOnlineEvent;
import cn.elderel.cgxcigapp.test.chat.weichat.call.talk.MessageTalkReleaseEvent;
import cn.elderel.cgxcigapp.test.chat.weichat.call.talk.MessageTalkRequestEvent;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.CoreService;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.ListenerManager;
import cn.elderel.cgxcigapp.test.util.GsonUtil;
import cn.elderel.cgxcigapp.test.util.LogUtil;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.HttpUtils;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.callback.BaseCallback;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.ObjectResult;
import cn.elderel.cgxcigapp.test.xuan.xuanhttplibrary.okhttp.result.Result;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Holds only static handlers and a log tag, so each call works from its arguments and the shared
 * singletons and state flags it reaches.
 */
public class HandleAudioMessage {

    private static final String TAG = "HandleAudioMessage";

    /**
     * 处理音视频消息
     */
    public static void handleMessage(final String loginUserId, ChatMessage chatMessage, CoreService service) {
        // Precondition: the sender id must not be null, because equals is called on it to choose
        // the branch.
        String from = chatMessage.getFromUserId();
        // Captured once and reused by the later if-chains; this method never calls setType, so it
        // stays equal to getType() throughout.
        final int type = chatMessage.getType();
        // When the logged-in user is the sender, from names the user themself, so messages are
        // filed under getToUserId(), the other party of the conversation.
        if (from.equals(loginUserId)) {
            switch (chatMessage.getType()) {
                // Own 102 and 112 only post the sticky hang-up and stop the bell without storing
                // anything, while 103 and 113 are saved and announced first and then end the call
                // the same way.
                case 102:
                    EventBus.getDefault().postSticky(new MessageHangUpPhone(chatMessage));
                    NoticeVoicePlayer.getInstance().stopBell();
                    break;
                case 103:
                    ChatMessageDao.getInstance().saveNewSingleChatMessage(loginUserId, chatMessage.getToUserId(), chatMessage);
                    // 修改消息的加载，及时收到断网重连之后的音频消息
                    ListenerManager.getInstance().notifyNewMesssage(loginUserId, from, chatMessage, false);
                    // postSticky只会存在一个最新的。但是不能重复使用
                    EventBus.getDefault().postSticky(new MessageHangUpPhone(chatMessage));
                    NoticeVoicePlayer.getInstance().stopBell();
                    break;
                // Own 104 and 114 are stored and announced but post no hang-up and leave the bell
                // alone.
                case 104:
                    ChatMessageDao.getInstance().saveNewSingleChatMessage(loginUserId, chatMessage.getToUserId(), chatMessage);
                    ListenerManager.getInstance().notifyNewMesssage(loginUserId, from, chatMessage, false);
                    break;
                case 112:
                    EventBus.getDefault().postSticky(new MessageHangUpPhone(chatMessage));
                    NoticeVoicePlayer.getInstance().stopBell();
                    break;
                case 113:
                    ChatMessageDao.getInstance().saveNewSingleChatMessage(loginUserId, chatMessage.getToUserId(), chatMessage);
                    ListenerManager.getInstance().notifyNewMesssage(loginUserId, from, chatMessage, false);
                    EventBus.getDefault().postSticky(new MessageHangUpPhone(chatMessage));
                    NoticeVoicePlayer.getInstance().stopBell();
                    break;
                case 114:
                    ChatMessageDao.getInstance().saveNewSingleChatMessage(loginUserId, chatMessage.getToUserId(), chatMessage);
                    ListenerManager.getInstance().notifyNewMesssage(loginUserId, from, chatMessage, false);
                    break;
            }
        } else {
            // 被叫方,处理主叫方发来的消息
            if (chatMessage.getType() == 123 || chatMessage.getType() == 124) {
                // For 124 the MessageCallingEvent is delayed by 2000 ms on the main looper, but
                // the content swap and the save happen at once, so the stored busy record exists
                // before the event fires; 123 posts the event immediately and stores nothing.
                if (chatMessage.getType() == 124) {
                    Log.e(TAG, "收到" + chatMessage.getFromUserName() + "的busy消息");
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        // 收到对方busy消息，说明对方正在接听大家通话或者是正在音视频通话中
                        EventBus.getDefault().post(new MessageCallingEvent(chatMessage));
                    }, 2000);
                    chatMessage.setContent(MyApplication.getContext().getString(R.string.busy_me));
                    if (ChatMessageDao.getInstance().saveNewSingleChatMessage(loginUserId,
                            chatMessage.getFromUserId(), chatMessage)) {
                        // Listeners hear about the busy record only when the DAO's save returns
                        // true; a false result raises no notification.
                        ListenerManager.getInstance().notifyNewMesssage(loginUserId,
                                from, chatMessage, false);
                    }
                } else {
                    EventBus.getDefault().post(new MessageCallingEvent(chatMessage));
                }
            } else if (chatMessage.getType() == 125) {
                // 音视频通话类型切换
                EventBus.getDefault().post(new MessageCallTypeChange(chatMessage));
            }
            // Separate chain from the 123/124/125 one above, but a message carries a single type,
            // so at most one branch across all these chains runs.
            if (chatMessage.getType() == 100) {
                //voice call
                // 对方发的音频请求
                Friend friend = FriendDao.getInstance().getFriend(loginUserId, chatMessage.getFromUserId());
                // 将对方拉黑后对方的音频请求依然会发过来(仍然在线状态),拉黑则不接听
                if (friend != null && friend.getStatus() == -1) {
                    // Only a friend record with status -1 blocks the request, and it is dropped
                    // without a busy reply; a missing record (null) does not block the call.
                    return;
                }
                // While a call is active, a request from the current opposite party interrupts the
                // old call and posts the new incoming event 1200 ms later; a request from anyone
                // else only gets a busy reply. Both paths return before the freshness check.
                if (JitsistateMachine.isInCalling) {
                    // 不是与同一个人在通话中，发送忙碌状态消息给对方，并退出此界面
                    // is in call already，inform him i am busy
                    if (TextUtils.equals(JitsistateMachine.callingOpposite, chatMessage.getFromUserId())) {
                        // 同一个主叫方发送多次请求的解决方法,电话挂断后再通话，刚开始会响两次，在弹出通话界面。
                        //  先发送电挂消息把之前的消息全部清除，在弹出通话界面
                        EventBus.getDefault().post(new EventNotifyByTag("Interrupt_Call"));
                        //  在两个用户通话的时候，可能就出现一点点延时，主叫方已经发起消息，此时被叫方信息已经清空，
                        //  在弹出通话界面会导致异常退出。给做个延时处理。
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            // lastTimeInComingCall is set inside the delayed task, so it changes
                            // only when the delayed event is actually posted.
                            JitsistateMachine.lastTimeInComingCall = chatMessage.getTimeSend();
                            EventBus.getDefault().post(new MessageEventSipEVent(from, chatMessage));
                        }, 1200);
                    } else {
                        Log.e(TAG, "发送busy消息给" + chatMessage.getFromUserName());
                        // The second argument of sendBusyMessage depends on the request type: 0
                        // here, 1 for 110 and 115, 2 for 120, 3 for 130 and 4 for 155.
                        service.sendBusyMessage(chatMessage, 0);
                    }
                    return;
                }

                // Requests older than 30 * 1000 = 30000 ms count as stale. One sent 45 s ago gives
                // 45000 > 30000 and is only logged. One sent 10 s ago gives 10000, records its
                // send time and raises the incoming event.
                if (TimeUtils.sk_time_current_time() - chatMessage.getTimeSend() <= 30 * 1000) {
                    // to avoid call offline msg
                    JitsistateMachine.lastTimeInComingCall = chatMessage.getTimeSend();
                    EventBus.getDefault().post(new MessageEventSipEVent(from, chatMessage));
                } else {
                    Log.e(TAG, "离线消息");
                }
            } else if (chatMessage.getType() == 102) {
                // Peer 102 and 112 post MessageEventSipEVent with a null sender and nothing else;
                // unlike the own-message branch, they neither post the sticky hang-up nor stop the
                // bell.
                EventBus.getDefault().post(new MessageEventSipEVent(null, chatMessage));
            } else if (chatMessage.getType() == 103) {
                // Order for 103: the call layer is told first, then the message is stored as
                // received (setMySend(false)) under the sender, listeners and the chat UI
                // broadcast are refreshed, and finally the sticky hang-up is posted and the bell
                // stopped.
                EventBus.getDefault().post(new MessageEventSipEVent(null, chatMessage));
                chatMessage.setMySend(false);
                ChatMessageDao.getInstance().saveNewSingleChatMessage(loginUserId, from, chatMessage);
                // 修改消息的加载，及时收到断网重连之后的音频消息
                ListenerManager.getInstance().notifyNewMesssage(loginUserId, from, chatMessage, false);
                MsgBroadcast.broadcastMsgUiUpdate(MyApplication.getInstance());  // 及时更新chatactivity
                // postSticky只会存在一个最新的。但是不能重复使用
                EventBus.getDefault().postSticky(new MessageHangUpPhone(chatMessage));
                NoticeVoicePlayer.getInstance().stopBell();
            } else if (chatMessage.getType() == 104) {
                // 104 follows the 103 steps without the MessageEventSipEVent, yet still posts the
                // sticky hang-up and stops the bell, which own 104 does not.
                chatMessage.setMySend(false);
                ChatMessageDao.getInstance().saveNewSingleChatMessage(loginUserId, from, chatMessage);
                // 修改消息的加载，及时收到断网重连之后的音频消息
                ListenerManager.getInstance().notifyNewMesssage(loginUserId, from, chatMessage, false);
                MsgBroadcast.broadcastMsgUiUpdate(MyApplication.getInstance());  // 及时更新chatactivity
                EventBus.getDefault().postSticky(new MessageHangUpPhone(chatMessage));
                NoticeVoicePlayer.getInstance().stopBell();
            }
            // 110 repeats the 100 flow step by step: blocked-friend check, re-dial from the same
            // party or a busy reply with argument 1, then the 30000 ms freshness check.
            if (type == 110) {
                Friend friend = FriendDao.getInstance().getFriend(loginUserId, chatMessage.getFromUserId());
                // 将对方拉黑后对方的请求依然会发过来(仍然在线状态),拉黑则不接听
                if (friend != null && friend.getStatus() == -1) {
                    return;
                }

                if (JitsistateMachine.isInCalling) {
                    // 不是与同一个人在通话中，发送忙碌状态消息给对方，并退出此界面
                    // is in call already，inform him i am busy
                    if (TextUtils.equals(JitsistateMachine.callingOpposite, chatMessage.getFromUserId())) {
                        // 同一个主叫方发送多次请求的解决方法,电话挂断后再通话，刚开始会响两次，在弹出通话界面。
                        //  先发送电挂消息把之前的消息全部清除，在弹出通话界面
                        EventBus.getDefault().post(new EventNotifyByTag("Interrupt_Call"));
                        //  在两个用户通话的时候，可能就出现一点点延时，主叫方已经发起消息，此时被叫方信息已经清空，
                        //  在弹出通话界面会导致异常退出。给做个延时处理。
                        new Handler(Looper.getMainLooper()).postDelayed(() -> {
                            JitsistateMachine.lastTimeInComingCall = chatMessage.getTimeSend();
                            EventBus.getDefault().post(new MessageEventSipEVent(from, chatMessage));
                        }, 1200);
                    } else {
                        Log.e(TAG, "发送busy消息给" + chatMessage.getFromUserName());
                        service.sendBusyMessage(chatMessage, 1);
                    }
                    return;
                }
                // Logs the message age in milliseconds, the same value compared against the 30000
                // ms cutoff below.
                Log.e(TAG, "" + (TimeUtils.sk_time_current_time() - chatMessage.getTimeSend()));
                if (TimeUtils.sk_time_current_time() - chatMessage.getTimeSend() <= 30 * 1000) {
                    // to avoid call offline msg
                    JitsistateMachine.lastTimeInComingCall = chatMessage.getTimeSend();
                    EventBus.getDefault().post(new MessageEventSipEVent(from, chatMessage));
                } else {
                    Log.e(TAG, "离线消息");
                }
            } else if (type == 112) {
                EventBus.getDefault().post(new MessageEventSipEVent(null, chatMessage));
            } else if (type == 113) {
                    // 113 mirrors peer 103, but sends no MsgBroadcast UI-update broadcast.
                    EventBus.getDefault().post(new MessageEventSipEVent(null, chatMessage));
                    chatMessage.setMySend(false);
                    ChatMessageDao.getInstance().saveNewSingleChatMessage(loginUserId, from, chatMessage);
                    // 修改消息的加载，及时收到断网重连之后的音频消息
                    ListenerManager.getInstance().notifyNewMesssage(loginUserId, from, chatMessage, false);
                    // postSticky只会存在一个最新的。但是不能重复使用
                    EventBus.getDefault().postSticky(new MessageHangUpPhone(chatMessage));
                    NoticeVoicePlayer.getInstance().stopBell();
            } else if (type == 114) {
                // Peer 114 stores and announces like own 114 but, unlike it, also posts the sticky
                // hang-up and stops the bell.
                chatMessage.setMySend(false);
                ChatMessageDao.getInstance().saveNewSingleChatMessage(loginUserId, from, chatMessage);
                ListenerManager.getInstance().notifyNewMesssage(loginUserId, from, chatMessage, false);
                EventBus.getDefault().postSticky(new MessageHangUpPhone(chatMessage));
                NoticeVoicePlayer.getInstance().stopBell();
            }
            //==========================================================================
            // 商务通知
            if (type == 120) {
                // 120, 115, 155 and 130 skip the friend-status and same-party checks, so any
                // active call yields a busy reply. A fresh invitation posts
                // MessageEventMeetingInvited with a fixed code per type (3, 4, 9 and 6), and a
                // stale one is only logged.
                if (JitsistateMachine.isInCalling) {
                    service.sendBusyMessage(chatMessage, 2);
                    return;
                }
                Log.e(TAG, "" + (TimeUtils.sk_time_current_time() - chatMessage.getTimeSend()));
                if (TimeUtils.sk_time_current_time() - chatMessage.getTimeSend() <= 30 * 1000) {
                    // to avoid call offline msg
                    JitsistateMachine.lastTimeInComingCall = chatMessage.getTimeSend();
                    EventBus.getDefault().post(new MessageEventMeetingInvited
                            (3, chatMessage));
                } else {
                    Log.e(TAG, "离线消息");
                }
            } else if (type == 115) {
                if (JitsistateMachine.isInCalling) {
                    service.sendBusyMessage(chatMessage, 1);
                    return;
                }
                Log.e(TAG, "" + (TimeUtils.sk_time_current_time() - chatMessage.getTimeSend()));
                if (TimeUtils.sk_time_current_time() - chatMessage.getTimeSend() <= 30 * 1000) {
                    // to avoid call offline msg
                    JitsistateMachine.lastTimeInComingCall = chatMessage.getTimeSend();
                    EventBus.getDefault().post(new MessageEventMeetingInvited
                            (4, chatMessage));
                } else {
                    Log.e(TAG, "离线消息");
                }
            } else if (type == 155) {
                if (JitsistateMachine.isInCalling) {
                    service.sendBusyMessage(chatMessage, 4);
                    return;
                }
                Log.e(TAG, "" + (TimeUtils.sk_time_current_time() - chatMessage.getTimeSend()));
                if (TimeUtils.sk_time_current_time() - chatMessage.getTimeSend() <= 30 * 1000) {
                    // to avoid call offline msg
                    JitsistateMachine.lastTimeInComingCall = chatMessage.getTimeSend();
                    EventBus.getDefault().post(new MessageEventMeetingInvited
                            (9, chatMessage));
                } else {
                    Log.e(TAG, "离线消息");
                }
            } else if (type == 130) {
                if (JitsistateMachine.isInCalling) {
                    service.sendBusyMessage(chatMessage, 3);
                    return;
                }
                Log.e(TAG, "" + (TimeUtils.sk_time_current_time() - chatMessage.getTimeSend()));
                if (TimeUtils.sk_time_current_time() - chatMessage.getTimeSend() <= 30 * 1000) {
                    // to avoid call offline msg
                    JitsistateMachine.lastTimeInComingCall = chatMessage.getTimeSend();
                    EventBus.getDefault().post(new MessageEventMeetingInvited
                            (6, chatMessage));
                } else {
                    Log.e(TAG, "离线消息");
                }
            }
        }
    }

    /**
     * 主持人与会议成员会议聊天时的信息处理
     */
    public static void handleMeetingTalkingMessage(final String loginUserId, final String roomJid, ChatMessage chatMessage) {
        // 发起会议
        if (chatMessage.getType() == 127
                || chatMessage.getType() == 126
                || chatMessage.getType() == 157
                || chatMessage.getType() == 138) {

            // The original type is kept in a local because setType(10) overwrites it. The stored
            // row becomes a type-10 message whose fileSize holds the original code; for example
            // 126 becomes type 10 with fileSize 126.
            int type = chatMessage.getType();
            chatMessage.setMySend(false);
            chatMessage.setFileSize(chatMessage.getType());  // 可以通过大小区分消息类型
            chatMessage.setType(10);
            // Content is the tip_meeting_start template filled with the sender name and a kind
            // string; 138 reaches the final else and uses the talk string.
            if (chatMessage.getFileSize() == 127) {
                // 某人发起了语音会议，动态显示出来
                chatMessage.setContent(
                        MyApplication.getContext().getString(R.string.tip_meeting_start,
                                chatMessage.getFromUserName(),
                                MyApplication.getContext().getString(R.string.chat_audio_conference)));
            } else if (chatMessage.getFileSize() == 126) {
                // 某人发起了视频会议，动态显示出来
                chatMessage.setContent(
                        MyApplication.getContext().getString(R.string.tip_meeting_start,
                                chatMessage.getFromUserName(),
                                MyApplication.getContext().getString(R.string.chat_video_conference)));
            } else if (chatMessage.getFileSize() == 157) {
                // 某人发起了网络直播，动态显示出来
                chatMessage.setContent(
                        MyApplication.getContext().getString(R.string.tip_meeting_start,
                                chatMessage.getFromUserName(),
                                MyApplication.getContext().getString(R.string.live_call)));
            } else {
                // 某人发起了对讲，动态显示出来
                chatMessage.setContent(
                        MyApplication.getContext().getString(R.string.tip_meeting_start,
                                chatMessage.getFromUserName(),
                                MyApplication.getContext().getString(R.string.name_talk)));
            }
            // Stored and announced under roomJid with the last flag true, whereas handleMessage
            // files calls under a user id and passes false.
            if (ChatMessageDao.getInstance().saveNewSingleChatMessage(loginUserId, roomJid, chatMessage)) {
                ListenerManager.getInstance().notifyNewMesssage(loginUserId, roomJid, chatMessage, true);
            }
            // Status codes posted per start type: 127 gives 1, 126 gives 2, 157 gives 5 and 138
            // gives 4; this event is posted whether or not the save above succeeded.
            if (type == 127) {
                // 参会成员：发起了语音会议，显示语音会议UI
                EventBus.getDefault().post(new EventMucMeetStatusChange(roomJid, chatMessage.getFromUserName(), 1));
            } else if (type == 126) {
                // 参会成员：发起了视频会议UI
                EventBus.getDefault().post(new EventMucMeetStatusChange(roomJid, chatMessage.getFromUserName(), 2));
            } else if (type == 157) {
                // 参会成员：发起网络直播UI
                EventBus.getDefault().post(new EventMucMeetStatusChange(roomJid, chatMessage.getFromUserName(), 5));
            } else {
                // 参会成员：开始对讲
                EventBus.getDefault().post(new EventMucMeetStatusChange(roomJid, chatMessage.getFromUserName(), 4));
            }
        } else if (chatMessage.getType() == 129
                || chatMessage.getType() == 119
                || chatMessage.getType() == 156
                || chatMessage.getType() == 137) {
            // 结束会议
            chatMessage.setMySend(false);
            // End messages are rewritten the same way, with type 10 and the original code in
            // fileSize; 137 reaches the final else and gets the talk-end text.
            chatMessage.setFileSize(chatMessage.getType());
            chatMessage.setType(10);
            if (chatMessage.getFileSize() == 129) {
                chatMessage.setContent(MyApplication.getContext().getString(R.string.tip_audio_meet_end));
            } else if (chatMessage.getFileSize() == 119) {
                chatMessage.setContent(MyApplication.getContext().getString(R.string.tip_video_meet_end));
            } else if (chatMessage.getFileSize() == 156) {
                chatMessage.setContent(MyApplication.getContext().getString(R.string.tip_live_meet_end));
            } else {
                chatMessage.setContent(MyApplication.getContext().getString(R.string.tip_talk_meet_end));
            }
            if (ChatMessageDao.getInstance().saveNewSingleChatMessage(loginUserId, roomJid, chatMessage)) {
                ListenerManager.getInstance().notifyNewMesssage(loginUserId, roomJid, chatMessage, true);
            }
            // Every end type posts status 0 for the room; endMeetingStep2 posts the same event
            // after a successful server update.
            EventBus.getDefault().post(new EventMucMeetStatusChange(roomJid, 0));
        } else {
            // 最开始发起对讲的时候，回调该消息。没有会议创建者，所以不需要特殊处理
            if (TextUtils.equals(chatMessage.getFromUserId(), loginUserId)) {
                // The own-sender filter applies only to this group: start and end messages above
                // are processed even when the logged-in user sent them.
                return;
            }
            // Types outside 131 to 135 match no case and have no effect.
            switch (chatMessage.getType()) {
                case 131:  // 对讲后，其他人成功加入
                    // 加入对讲成功，显示对讲弹窗UI
                    EventBus.getDefault().post(new MessageTalkJoinEvent(chatMessage));
                    break;
                case 132:  // 有人退出对讲
                    EventBus.getDefault().post(new MessageTalkLeftEvent(chatMessage));
                    break;
                case 133:  // 有人请求讲话
                    EventBus.getDefault().post(new MessageTalkRequestEvent(chatMessage));
                    break;
                case 134:  // 有人取消讲话
                    EventBus.getDefault().post(new MessageTalkReleaseEvent(chatMessage));
                    break;
                case 135:  // 上麦
                    EventBus.getDefault().post(new MessageTalkOnlineEvent(chatMessage));
                    break;
            }
        }
    }

    // 结束会议 第一步 获取房间号
    public static void endMeetingStep1(String chatId) {
        // The room is looked up by its jid; only a successful, non-null result lets
        // endMeetingStep2 run with the room record.
        Map<String, String> params = new HashMap<>();
        params.put("roomJid", chatId);
        // url is read here for the log entries in both callbacks.
        String url = CoreManager.requireConfig(MyApplication.getContext()).ROOM_GET_ROOM_BY_JID;
        // startTime is taken before the request is built, so each logged interval spans the whole
        // round trip.
        long startTime = System.currentTimeMillis();
        HttpUtils.get().url(CoreManager.requireConfig(MyApplication.getContext()).ROOM_GET_ROOM_BY_JID)
                .params(params)
                .build()
                .execute(new BaseCallback<MucRoom>(MucRoom.class) {

                    @Override
                    public void onResponse(ObjectResult<MucRoom> result) {
                        if (Result.checkSuccess(MyApplication.getContext(), result)) {
                            MucRoom mucRoom = result.getData();
                            // A successful response with null data stops here: step 2 is not
                            // called and nothing is logged.
                            if (mucRoom != null) {
                                // 开始结束会议 第二步 更新房间状态
                                endMeetingStep2(mucRoom);
                            }
                        } else {
                            //添加记录
                            long endTime = System.currentTimeMillis();
                            // A failed result is logged as JSON with its own result code, while
                            // transport errors in onError log "-1" as the code.
                            LogUtil.addLog(GsonUtil.toJson(result),
                                    "kuxin-android 获取自己的成员信息以及群属性","获取自己的成员信息以及群属性",
                                    url,
                                    "get",startTime, endTime,result.getResultCode()+"");

                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        //添加记录
                        long endTime = System.currentTimeMillis();
                        LogUtil.addLog(e.getMessage(),"kuxin-android 获取自己的成员信息以及群属性","获取自己的成员信息以及群属性",
                                url,
                                "get",startTime, endTime,"-1");
                    }
                });
    }

    // 开始结束会议 第二步 更新房间状态
    private static void endMeetingStep2(final MucRoom mucRoom) {
        // Step 2 sends the room's id from the MucRoom resolved in step 1, not the jid that step 1
        // started from.
        String roomId = mucRoom.getId();
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(0));  // 0 结束会议
        params.put("roomId", roomId);
        String url = CoreManager.requireConfig(MyApplication.getContext()).ROOM_UPDATE_MEETING_STATUS;
        long startTime = System.currentTimeMillis();
        HttpUtils.get().url(CoreManager.requireConfig(MyApplication.getContext()).ROOM_UPDATE_MEETING_STATUS)
                .params(params)
                .build()
                .execute(new BaseCallback<Void>(Void.class) {

                    @Override
                    public void onResponse(ObjectResult<Void> result) {
                        if (Result.checkSuccess(MyApplication.getContext(), result)) {
                            // Only a successful update posts status 0 for the room's jid; failed
                            // results and errors are just logged.
                            EventBus.getDefault().post(new EventMucMeetStatusChange(mucRoom.getJid(), 0));
                        } else {
                            //添加记录
                            long endTime = System.currentTimeMillis();
                            LogUtil.addLog(GsonUtil.toJson(result),
                                    "kuxin-android 更新群会议状态","更新群会议状态",
                                    url,
                                    "get",startTime, endTime,result.getResultCode()+"");
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {

                        //添加记录
                        long endTime = System.currentTimeMillis();
                        LogUtil.addLog(e.getMessage(),"kuxin-android 更新群会议状态","更新群会议状态",
                                url,
                                "get",startTime, endTime,"-1");
                    }
                });
    }

}
