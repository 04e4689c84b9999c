/*
 * A foreground service that owns the chat connection for one signed-in user. It is started through
 * getIntent; onStartCommand takes the user from the intent or from UserSp and connects. Once
 * signed in, it registers itself with CoreManager as the app's sender and asks for missed group
 * messages. onPacket decodes each packet by command, and handleChat routes chat messages by type
 * to storage, meeting, company or friend-request handling, telling listeners and the UI. A null
 * loginUserId means signed out: packets are then dropped and the 10-second reconnect timer stays
 * idle. A token refusal or a login on another device signs the user out and stops the service.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.xmpp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.NewFriendMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.broadcast.MsgBroadcast;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.EventMeetingRefresh;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.NewFriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.LoginHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.PullBatchGroupHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.SendReadHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.AbstractMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.MessageHead;
import cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.OffChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.PullBatchGroupMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.PullBatchGroupRespMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.socket.protocol.TcpPacket;
import cn.elderel.cgxcigapp.test.chat.weichat.sp.UserSp;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.util.RepeatableTimer;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SocketStatistics;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.util.HandleAudioMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.util.HandleCompanyMessage;
import cn.elderel.cgxcigapp.test.plugin.ChatModule;
import cn.elderel.cgxcigapp.test.util.SPUtil;

import de.greenrobot.event.EventBus;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The chat core's foreground service: keeps the message connection to the server signed in for
 * the signed-in user, stores what comes (chat, calls, meetings, friend requests, offline and
 * group messages missed) and tells the listeners and the message list; it is the core's
 * CoreManager.Connection for what the app sends.
 */
public class CoreService extends Service implements NotifyConnectionListener, CoreManager.Connection,
        XmppConnectionManager.PacketReceiver {
    private static final String TAG = "CoreService";
    private static final String CHANNEL_ID = "core_service";
    private static final String ACTION_CONFLICT = "cn.elderel.cgxcigapp.test.action.conflict";
    /**
     * Separate ids keep message notifications from replacing the foreground notification.
     */
    private static final int NOTIFY_ID_SERVICE = 1;
    private static final int NOTIFY_ID_MESSAGE = 2;

    /** Unread messages shown in notifications, per conversation; cleared when the app is opened. */
    public static final Map<String, Integer> unReadNumberMap = new HashMap<>();

    /** Friend requests sent and not yet answered by a receipt, by packet id. */
    private final Map<String, NewFriendMessage> sentNewFriendMessages = Collections.synchronizedMap(new HashMap<>());
    /**
     * Replaced on every connect; null until the first start with a user.
     */
    private XmppConnectionManager connection;
    /**
     * A new helper is made on each authentication. It is null before the first one, so packet
     * handlers check for null.
     */
    private PullBatchGroupHelper pullBatchGroupHelper;
    private SendReadHelper sendReadHelper;
    /**
     * Retries connect every 10 seconds while the shared state is closed. It is started after an
     * error close and stopped on authentication or destroy.
     */
    private RepeatableTimer reconnectTimer;
    /**
     * The signed-in user, or null when signed out. It is cleared by signedOut and logout so that
     * late packets and timer ticks do nothing.
     */
    private String loginUserId;
    /**
     * The sender name on busy messages. It is re-read on every start and may be null.
     */
    private String nickName;

    /**
     * The userId and nickName extras are read back in onStartCommand.
     */
    public static Intent getIntent(Context ctx, String userId, String password, String nickName) {
        Intent intent = new Intent(ctx, CoreService.class);
        intent.putExtra("userId", userId);
        intent.putExtra("password", password);
        intent.putExtra("nickName", nickName);
        return intent;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on; older versions use the builder
        // without one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mgr.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "即时通讯", NotificationManager.IMPORTANCE_LOW));
        }
        // Running in the foreground with an ongoing notification lets the service keep the
        // connection open while the app is in the background.
        startForeground(NOTIFY_ID_SERVICE, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle("即时通讯服务运行中").build());
        // Read receipts, grouped by SendReadHelper, go out as ordinary single-chat messages.
        sendReadHelper = new SendReadHelper(this::sendChatMessage);
        // Reconnects only while the connection is closed and a user is still signed in. After a
        // sign-out the tick does nothing.
        reconnectTimer = new RepeatableTimer(10000, () -> {
            if (XmppConnectionManager.mXMPPCurrentState == XmppConnectionManager.STATE_CLOSED && loginUserId != null) {
                connect();
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is null when the system restarts this sticky service, so the stored user id
        // is used instead.
        String userId = intent == null ? null : intent.getStringExtra("userId");
        if (TextUtils.isEmpty(userId)) {
            userId = UserSp.getInstance(this).getUserId("");
        }
        nickName = intent == null ? null : intent.getStringExtra("nickName");
        // With no user at all the service stops, and START_NOT_STICKY keeps it from being
        // restarted.
        if (TextUtils.isEmpty(userId)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // A start for the same user while a connection is open only refreshes nickName. A
        // different user, or a closed connection, closes the old connection and signs in again.
        if (!userId.equals(loginUserId) || XmppConnectionManager.mXMPPCurrentState == XmppConnectionManager.STATE_CLOSED) {
            if (connection != null) {
                connection.close();
            }
            loginUserId = userId;
            connect();
        }
        // START_STICKY lets the system restart the service after it is killed; the null-intent
        // path above covers that case.
        return START_STICKY;
    }

    private void connect() {
        // Each call makes a new manager, passing this service as both the connection listener and
        // the packet receiver, and then logs in with the configured address and the stored access
        // token.
        connection = new XmppConnectionManager(this, this);
        connection.login(CoreManager.requireConfig(this).XMPP_URL, loginUserId,
                UserSp.getInstance(this).getAccessToken());
    }

    @Override
    public void onDestroy() {
        // Stopping the timer first keeps it from reconnecting after the service is gone.
        reconnectTimer.stop();
        if (connection != null) {
            connection.close();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Nothing binds to this service; the app reaches it through CoreManager.setConnection.
        return null;
    }

    // ---- the connection's state

    @Override
    public void notifyAuthenticated() {
        Log.i(TAG, "signed in: " + loginUserId);
        // Signed in, so no more retries are needed until the next error close.
        reconnectTimer.stop();
        // From here on CoreManager sends the app's messages through this service.
        CoreManager.setConnection(this);
        // 群离线消息: every group from where this user last was
        pullBatchGroupHelper = new PullBatchGroupHelper();
        // Lists the user's groups with the time to pull from, based on this user's last offline
        // time, so that group messages missed while away are fetched.
        PullBatchGroupMessage pull = new PullBatchGroupMessage(PullBatchGroupHelper.getGroupList(loginUserId,
                CoreManager.getOfflineTime(this, loginUserId), null));
        pullBatchGroupHelper.send(pull);
        // Groups are pulled only if there is at least one; the helper has been told about the
        // request either way.
        if (!pull.getJidList().isEmpty()) {
            connection.send(TcpPacket.PULL_BATCH_GROUP, pull);
        }
    }

    @Override
    public void notifyConnected() {
        Log.i(TAG, "connected");
    }

    @Override
    public void notifyConnecting() {
        Log.i(TAG, "connecting");
    }

    @Override
    public void notifyConnectionClosed() {
        Log.i(TAG, "closed");
    }

    @Override
    public void notifyConnectionClosedOnError(String msg) {
        Log.w(TAG, "closed: " + msg);
        // A refused token signs the user out for good. Any other error starts the reconnect timer,
        // but only while a user is signed in.
        if (msg.startsWith(XmppConnectionManager.AUTH_REFUSED)) {
            // The server doesn't take the token: signed out, the page has to sign in again.
            MyApplication.getInstance().mUserStatus = 2;
            signedOut(LoginHelper.ACTION_LOGOUT);
        } else if (loginUserId != null) {
            reconnectTimer.start();
        }
    }

    /** Signed out by the server (token refused, or signed in on another device). */
    private void signedOut(String action) {
        // Cleared first so packets and timer ticks arriving during sign-out are ignored.
        loginUserId = null;
        // Unregisters this service so the app no longer sends through a closed connection.
        CoreManager.setConnection(null);
        if (connection != null) {
            connection.close();
        }
        // setPackage limits the broadcast to this app's own receivers.
        sendBroadcast(new Intent(action).setPackage(getPackageName()));
        // The page's sign-out listener (ChatModule.loginOutEventListener) learns it here.
        if (ChatModule.callbackLoginOut != null) {
            ChatModule.callbackLoginOut.invokeAndKeepAlive(true);
        }
        // The service ends itself; a new start with a user is needed to connect again.
        stopSelf();
    }

    // ---- what comes

    @Override
    public void onPacket(TcpPacket packet) {
        // Packets arriving after a sign-out are dropped without decoding.
        if (loginUserId == null) {
            return;
        }
        // Statistics bracket the whole decode; postDecodeMessage runs at the end for every
        // command, including unknown ones.
        SocketStatistics.INSTANCE.preDecodeMessage(packet);
        switch (packet.getCommand()) {
            case TcpPacket.CHAT: {
                cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.ChatMessage m = AbstractMessage.fromBytes(packet.getBytes(),
                        cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.ChatMessage.class);
                SocketStatistics.INSTANCE.receiveMessage(m);
                // The group-pull helper sees each live message before it is handled.
                if (pullBatchGroupHelper != null) {
                    pullBatchGroupHelper.receive(m);
                }
                handleChat(m);
                break;
            }
            case TcpPacket.OFF_CHAT: {
                OffChatMessage m = AbstractMessage.fromBytes(packet.getBytes(), OffChatMessage.class);
                if (pullBatchGroupHelper != null) {
                    pullBatchGroupHelper.receive(m);
                }
                handleChat(m);
                break;
            }
            // Each message in the batch is handled first; only then is the helper told the batch
            // arrived.
            case TcpPacket.PULL_BATCH_GROUP_RESP: {
                PullBatchGroupRespMessage m = AbstractMessage.fromBytes(packet.getBytes(), PullBatchGroupRespMessage.class);
                for (cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.ChatMessage c : m.getMessageList()) {
                    handleChat(c);
                }
                if (pullBatchGroupHelper != null) {
                    pullBatchGroupHelper.receive(m);
                }
                break;
            }
            case TcpPacket.RECEIPT: {
                JSONReceipt r = AbstractMessage.fromBytes(packet.getBytes(), JSONReceipt.class);
                // A status of 1 maps to state 1, and any other status to 2, the same state send
                // reports when sending fails.
                int state = r.status == 1 ? 1 : 2;
                String messageId = r.messageHead.getMessageId();
                ListenerManager.getInstance().notifyMessageSendStateChange(state, messageId);
                // remove, not get, so a friend request's state is reported once, for the first
                // receipt with its id.
                NewFriendMessage friendMessage = sentNewFriendMessages.remove(messageId);
                if (friendMessage != null) {
                    ListenerManager.getInstance().notifyNewFriendSendStateChange(messageId, friendMessage, state);
                }
                break;
            }
            case TcpPacket.CONFLICT:
                // 其他设备登录: the page learns it from loginOutOtherStatus
                MyApplication.getInstance().mUserStatus = 4;
                SPUtil.saveUserLoginOutOther(this, true);
                signedOut(ACTION_CONFLICT);
                break;
            // Unknown commands are only logged, and their statistics are still closed below.
            default:
                Log.w(TAG, "unknown command " + packet.getCommand());
        }
        SocketStatistics.INSTANCE.postDecodeMessage(packet);
    }

    /** The server's answer to a message sent here. */
    public static class JSONReceipt extends AbstractMessage {
        /**
         * 1 means the server took the message; any other value is treated as a failure.
         */
        public int status;
    }

    private void handleChat(cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.ChatMessage m) {
        ChatMessage message = m.toChatMessage();
        SocketStatistics.INSTANCE.preReceiveChatMessage(message);
        String from = message.getFromUserId();
        // A message from the signed-in user's own id, for example one sent from another device, is
        // marked as one's own.
        boolean mySend = TextUtils.equals(from, loginUserId);
        message.setMySend(mySend);
        int type = message.getType();
        SocketStatistics.INSTANCE.preHandleChatMessageType(message);
        // For group messages the room is the head's "to". They are either passed to the meeting
        // handler or stored under the room, and never go through the single-chat routing below.
        if (m.messageHead.getChatType() == MessageHead.CHAT_TYPE_GROUP) {
            String roomJid = m.messageHead.getTo();
            // Types 119, 126–138, 156 and 157 in a group are meeting events and are not stored as
            // chat. For example, 130 goes to the handler, while 1 is saved under roomJid.
            if ((type >= 126 && type <= 138) || type == 119 || type == 156 || type == 157) {
                HandleAudioMessage.handleMeetingTalkingMessage(loginUserId, roomJid, message);
            } else {
                save(roomJid, message, true);
            }
            return;
        }
        // The other party: the receiver for one's own messages, the sender otherwise.
        String friendId = mySend ? message.getToUserId() : from;
        // Types 180–196, except 189 and 190, are posted to EventBus. For example, 185 is posted
        // and handling ends; 196 is posted and then, matching no branch below, stored as chat.
        if (type >= 180 && type <= 196 && type != 189 && type != 190) {
            // 会议和聊天室的变动 (joined, left, host, mute, microphone, ban, finished, cancelled): the open
            // meeting or voice room screens take them; a cancellation is also kept with the notices
            EventBus.getDefault().post(new EventMeetingRefresh(message));
            if (type != 196) {
                return;
            }
        }
        // Types 100–135 and 155 go to the call handler. For example, 124 (busy) ends up there.
        if ((type >= 100 && type <= 135) || type == 155) {
            HandleAudioMessage.handleMessage(loginUserId, message, this);
        } else if (type == 320) {
            HandleCompanyMessage.handleMessage(loginUserId, message);
        } else if (type >= 500 && type <= 515) {
            handleNewFriend(message);
        } else if (type == 26) {
            // 已读回执: the content is the packet id of the message read
            ListenerManager.getInstance().notifyNewMesssage(loginUserId, friendId, message, false);
        } else {
            // A sender not yet in the friend table gets an entry, so the conversation has a row to
            // show.
            if (FriendDao.getInstance().getFriend(loginUserId, friendId) == null) {
                FriendDao.getInstance().createNewFriend(friendId, message.getFromUserName());
            }
            save(friendId, message, false);
        }
    }

    private void save(String friendId, ChatMessage message, boolean isGroup) {
        SocketStatistics.INSTANCE.preSaveChatMessage(message);
        // Only a message the DAO actually stored is told to listeners, counted and broadcast.
        // postReceiveChatMessage below runs either way.
        if (ChatMessageDao.getInstance().saveNewSingleChatMessage(loginUserId, friendId, message)) {
            SocketStatistics.INSTANCE.postSaveChatMessage(message);
            ListenerManager.getInstance().notifyNewMesssage(loginUserId, friendId, message, isGroup);
            // One's own messages never raise the unread count or a notification.
            if (!message.isMySend()) {
                notifyUnread(friendId, message);
            }
            MsgBroadcast.broadcastMsgUiUpdate(this);
        }
        SocketStatistics.INSTANCE.postReceiveChatMessage(message);
    }

    /** While the app is in the background a new message shows as a notification. */
    private void notifyUnread(String friendId, ChatMessage message) {
        // Nothing is counted or notified while the app is in the foreground.
        if (MyApplication.FRONT) {
            return;
        }
        Integer n = unReadNumberMap.get(friendId);
        // The per-conversation count grows by one per message. For example, the third message from
        // one friend while in the background shows the number 3.
        unReadNumberMap.put(friendId, n == null ? 1 : n + 1);
        NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A single id is used, so each new message replaces the previous notification, showing the
        // latest sender and text.
        mgr.notify(NOTIFY_ID_MESSAGE, new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getFromUserName())
                .setContentText(message.getContent())
                .setNumber(unReadNumberMap.get(friendId))
                .setAutoCancel(true).build());
    }

    /** A friend request or answer: kept, counted on the "new friends" row, and told. */
    private void handleNewFriend(ChatMessage message) {
        NewFriendMessage m = new NewFriendMessage();
        m.setOwnerId(loginUserId);
        m.setUserId(message.getFromUserId());
        m.setNickName(message.getFromUserName());
        m.setFromUserId(message.getFromUserId());
        m.setFromUserName(message.getFromUserName());
        m.setToUserId(loginUserId);
        m.setPacketId(message.getPacketId());
        m.setType(message.getType());
        m.setContent(message.getContent());
        m.setTimeSend(message.getTimeSend());
        // Each incoming request starts out unread.
        m.setUnRead(1);
        NewFriendDao.getInstance().createOrUpdateNewFriend(m);
        // Type 508 also adds the sender to the friend table at once.
        if (message.getType() == 508) {
            // 对方已直接加我为好友
            FriendDao.getInstance().createNewFriend(message.getFromUserId(), message.getFromUserName());
        }
        FriendDao fd = FriendDao.getInstance();
        // Run before the ID_NEW_FRIEND row is read, so that its unread count can then be raised by
        // one.
        fd.checkSystemFriend(loginUserId);
        fd.setUnReadNum(loginUserId, FriendDao.ID_NEW_FRIEND,
                fd.getFriend(loginUserId, FriendDao.ID_NEW_FRIEND).getUnReadNum() + 1);
        // The final argument is false, the same value the single-chat paths above pass.
        ListenerManager.getInstance().notifyNewFriend(loginUserId, m, false);
        MsgBroadcast.broadcastMsgNumUpdateNewFriend(this);
    }

    // ---- what the app sends (CoreManager.Connection)

    @Override
    public void sendChatMessage(String toUserId, ChatMessage message) {
        send(toUserId, message, MessageHead.CHAT_TYPE_SINGLE);
    }

    @Override
    public void sendMucChatMessage(String roomJid, ChatMessage message) {
        send(roomJid, message, MessageHead.CHAT_TYPE_GROUP);
    }

    @Override
    public void sendNewFriendMessage(String toUserId, NewFriendMessage message) {
        ChatMessage c = new ChatMessage();
        c.setType(message.getType());
        c.setContent(message.getContent());
        c.setFromUserName(message.getFromUserName());
        c.setPacketId(message.getPacketId());
        c.setTimeSend(message.getTimeSend());
        // Kept by packet id before sending, so the RECEIPT case can match the answer and report
        // the request's state.
        sentNewFriendMessages.put(message.getPacketId(), message);
        send(toUserId, c, MessageHead.CHAT_TYPE_SINGLE);
    }

    /** Sends a read receipt (type 26), merged with others to the same user when so set. */
    public void sendReadMessage(String toUserId, ChatMessage receipt) {
        sendReadHelper.sendRead(toUserId, receipt);
    }

    /**
     * Every outgoing message goes through here, whether single, group, friend request, read
     * receipt or busy message.
     */
    private void send(String to, ChatMessage message, int chatType) {
        // A send time of 0 is filled in just before sending; a time that is already set is kept.
        if (message.getTimeSend() == 0) {
            TimeUtils.fillTimeSend(message);
        }
        // With no connection yet, or a send that returns false, the message is reported as failed
        // (state 2) straight away, without waiting for a receipt.
        if (connection == null || !connection.send(TcpPacket.CHAT,
                cn.elderel.cgxcigapp.test.chat.weichat.socket.msg.ChatMessage.of(message, loginUserId, to, chatType))) {
            ListenerManager.getInstance().notifyMessageSendStateChange(2, message.getPacketId());
        }
    }

    /**
     * Tells a caller this user is busy (124): code 0 voice call, 1 video call, 2 voice meeting,
     * 3 talk, 4 live.
     */
    public void sendBusyMessage(ChatMessage incoming, int code) {
        ChatMessage busy = new ChatMessage();
        busy.setType(124);
        busy.setFromUserId(loginUserId);
        busy.setFromUserName(nickName);
        busy.setToUserId(incoming.getFromUserId());
        busy.setObjectId(incoming.getObjectId());
        // The code is carried twice, in fileSize and in content. For example, code 1 gives
        // fileSize 1 and content "1".
        busy.setFileSize(code);
        busy.setContent(String.valueOf(code));
        // A random UUID with its dashes removed, giving a 32-character packet id.
        busy.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        TimeUtils.fillTimeSend(busy);
        sendChatMessage(incoming.getFromUserId(), busy);
    }

    /** The chat of a meeting or chat room: its messages come here until exitMucChat. */
    @Override
    public void joinMucChat(String roomJid, int lastSeconds) {
        AbstractMessage m = new AbstractMessage();
        // The head names the room as "to" with the group chat type; there is no body.
        m.messageHead = new MessageHead(loginUserId, roomJid, MessageHead.CHAT_TYPE_GROUP, null);
        if (connection != null) {
            // Without a connection the join is dropped, with no retry.
            connection.send(TcpPacket.JOIN_GROUP, m);
        }
    }

    @Override
    public void exitMucChat(String roomJid) {
        AbstractMessage m = new AbstractMessage();
        m.messageHead = new MessageHead(loginUserId, roomJid, MessageHead.CHAT_TYPE_GROUP, null);
        if (connection != null) {
            // Without a connection the exit is dropped in the same way.
            connection.send(TcpPacket.EXIT_GROUP, m);
        }
    }

    @Override
    public void appBackstage(boolean isBack, boolean isCloseError) {
        // Back in front with the connection lost: connect again at once.
        if (!isBack && loginUserId != null
                && XmppConnectionManager.mXMPPCurrentState == XmppConnectionManager.STATE_CLOSED) {
            connect();
        }
    }

    @Override
    public void logout() {
        // Cleared first so the reconnect timer and incoming packets stay idle.
        loginUserId = null;
        if (connection != null) {
            connection.close();
        }
        // The shared state is set to closed at once, so a later start with a user connects again.
        XmppConnectionManager.mXMPPCurrentState = XmppConnectionManager.STATE_CLOSED;
        // Unlike signedOut, this sends no broadcast and calls no sign-out callback.
        stopSelf();
    }
}
