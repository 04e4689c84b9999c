/*
 * One-to-one chat screen. onCreate resolves the friend, binds the messages list to ChatContentView
 * and the bottom bar's callbacks to this activity, then loadMessages fills the list from
 * ChatMessageDao. While the screen is resumed, a receiver for MsgBroadcast.ACTION_MSG_UI_UPDATE
 * reloads the list and sCurrentChatUserId names the friend; onPause undoes both. Every send goes
 * through newMessage, then sendMessage, which saves to the DB, hands the message to the
 * overridable send, reloads and broadcasts. Subclasses can replace friendOf and send, and can
 * reuse putSearch for their own start intents.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.audio_x.VoicePlayer;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.AtBean;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.broadcast.MsgBroadcast;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.assistant.GroupAssistantDetail;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PlayUploadUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.ChatBottomView;
import cn.elderel.cgxcigapp.test.chat.weichat.view.ChatContentView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 单聊: the conversation with one friend from the local DB, newest at the bottom, shown in a
 * ChatContentView, and the chat bar (ChatBottomView) to send text and voice through the chat
 * core. Messages that arrive while it is open show at once.
 */
public class ChatActivity extends BaseActivity implements ChatBottomView.ChatBottomListener {
    /** The friend whose conversation is open, so arriving messages of it count as read. */
    public static String sCurrentChatUserId;

    /**
     * Set once in onCreate; every query and outgoing message uses its user id as the other party.
     */
    protected Friend mFriend;
    protected String mLoginUserId;
    /**
     * The same instance is handed to ChatContentView, so it is refilled in place and never
     * reassigned.
     */
    private final List<ChatMessage> messages = new ArrayList<>();
    protected ChatContentView mChatContentView;
    protected ChatBottomView mChatBottomView;
    private final Map<ForegroundColorSpan, AtBean> atBeanMap = new HashMap<>();

    /**
     * Reloads the whole list from the DB on each broadcast instead of appending only the new
     * message.
     */
    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadMessages();
        }
    };

    public static void start(Context ctx, Friend friend) {
        Intent intent = new Intent(ctx, ChatActivity.class);
        intent.putExtra("friend", friend);
        ctx.startActivity(intent);
    }

    /**
     * The conversation opened at a found message: isSearch, the time to show (searchTime) and
     * the message (packetId, may be empty).
     */
    public static void start(Context ctx, Friend friend, boolean isSearch, double searchTime, String packetId) {
        Intent intent = new Intent(ctx, ChatActivity.class);
        intent.putExtra("friend", friend);
        putSearch(intent, isSearch, searchTime, packetId);
        ctx.startActivity(intent);
    }

    protected static void putSearch(Intent intent, boolean isSearch, double searchTime, String packetId) {
        intent.putExtra("isserch", isSearch);
        // The time is cast to long, dropping any fraction, so 12.7 becomes 12; loadMessages reads
        // it back with getLongExtra.
        intent.putExtra("jilu_id", (long) searchTime);
        intent.putExtra("packetId", packetId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        mLoginUserId = coreManager.getSelf().getUserId();
        // mLoginUserId must already be set here, because friendOf uses it for the DB lookup.
        mFriend = friendOf(getIntent());
        ((TextView) findViewById(R.id.tv_title)).setText(mFriend.getShowName());
        mChatContentView = findViewById(R.id.chat_content_view);
        mChatContentView.setToUserId(mFriend.getUserId());
        mChatContentView.setData(messages);
        mChatBottomView = ChatBottomView.create(findViewById(R.id.chat_bottom));
        mChatBottomView.setChatBottomListener(this);
        loadMessages();
    }

    protected Friend friendOf(Intent intent) {
        Friend friend = (Friend) intent.getSerializableExtra("friend");
        // The DB row for this user pair is preferred over the serialized copy from the intent,
        // which is used only when no row exists.
        Friend row = FriendDao.getInstance().getFriend(mLoginUserId, friend.getUserId());
        return row != null ? row : friend;
    }

    @Override
    protected void onResume() {
        super.onResume();
        sCurrentChatUserId = mFriend.getUserId();
        IntentFilter filter = new IntentFilter(MsgBroadcast.ACTION_MSG_UI_UPDATE);
        // On API 33 and later the flag form is used, and RECEIVER_NOT_EXPORTED keeps broadcasts
        // from other apps out.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver, filter);
        }
        // This runs on every resume, so coming back from another screen also clears this friend's
        // unread mark.
        FriendDao.getInstance().markUserMessageRead(mLoginUserId, mFriend.getUserId());
        mChatBottomView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sCurrentChatUserId = null;
        // Must pair with the register call in onResume, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(updateReceiver);
        mChatBottomView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mChatBottomView.onDestroy();
    }

    protected void loadMessages() {
        List<ChatMessage> list = ChatMessageDao.getInstance().getOneGroupChatMessages(new ArrayList<>(),
                mLoginUserId, mFriend.getUserId(), Long.MAX_VALUE, 50);
        // The DAO's order is reversed, and messages is cleared and refilled in place because
        // ChatContentView holds that same list; notifyDataSetInvalidated then redraws it.
        Collections.reverse(list);
        messages.clear();
        messages.addAll(list);
        mChatContentView.notifyDataSetInvalidated(true);
        if (getIntent().getBooleanExtra("isserch", false)) {
            // Opened from a search: the list starts at the found message (or the first one sent
            // at or after the searched time).
            long searchTime = getIntent().getLongExtra("jilu_id", 0);
            String packetId = getIntent().getStringExtra("packetId");
            for (int i = 0; i < list.size(); i++) {
                ChatMessage m = list.get(i);
                // If nothing matches, no selection is made. Because the intent keeps the search
                // extras, every reload, including those after sending or a broadcast, moves the
                // list back to the matching message.
                if (TextUtils.isEmpty(packetId) ? m.getTimeSend() >= searchTime : packetId.equals(m.getPacketId())) {
                    mChatContentView.setSelection(i);
                    break;
                }
            }
        }
    }

    @Override
    public void sendText(String text) {
        // Type 1 is what text messages use here, as type 3 is for voice in sendVoice.
        ChatMessage message = newMessage(1);
        message.setContent(text);
        sendMessage(message);
    }

    @Override
    public void sendAtMessage(String text) {
        // @-mentions go out as plain text through sendText, with no mention data attached.
        sendText(text);
    }

    /** A voice message: the recording is uploaded, then sent with its URL. */
    @Override
    public void sendVoice(String filePath, int timeLen, List<String> voiceToText) {
        // The message is built before the upload but saved and sent only on success; a failed
        // upload shows a toast and the message is dropped.
        ChatMessage message = newMessage(3);
        message.setFilePath(filePath);
        message.setTimeLen(timeLen);
        PlayUploadUtil.uploadSingle(this, filePath, new PlayUploadUtil.UploadSingleCallback() {
            @Override
            public void uploadSingleFail() {
                runOnUiThread(() -> ToastUtil.showToast(ChatActivity.this, R.string.upload_failed));
            }

            @Override
            public void uploadSingleSuccess(String url) {
                // Posted to the UI thread because sendMessage reloads the list and touches views.
                runOnUiThread(() -> {
                    message.setContent(url);
                    message.setUpload(true);
                    sendMessage(message);
                });
            }
        });
    }

    @Override
    public void stopVoicePlay() {
        VoicePlayer.instance().stop();
    }

    @Override
    public Map<ForegroundColorSpan, AtBean> getAtBeanMap() {
        return atBeanMap;
    }

    private ChatMessage newMessage(int type) {
        ChatMessage message = new ChatMessage();
        message.setType(type);
        message.setFromUserId(mLoginUserId);
        message.setFromUserName(coreManager.getSelf().getNickName());
        message.setToUserId(mFriend.getUserId());
        message.setMySend(true);
        // A random UUID with its hyphens removed gives a 32-character hex packet id, which the
        // search path in loadMessages can match.
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        TimeUtils.fillTimeSend(message);
        return message;
    }

    private void sendMessage(ChatMessage message) {
        // Saved before sending, so the reload right after already shows the new message.
        ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, mFriend.getUserId(), message);
        send(message);
        loadMessages();
        MsgBroadcast.broadcastMsgUiUpdate(this);
    }

    protected void send(ChatMessage message) {
        // Subclasses override this to change where the message goes; the base version sends it to
        // the friend's user id.
        coreManager.sendChatMessage(mFriend.getUserId(), message);
    }

    // What the chat bar offers beyond text and voice has no screen here.
    @Override
    public void clickLocalVideo() {
    }

    @Override
    public void clickRedpacket() {
    }

    @Override
    public void clickStartRecord() {
    }

    @Override
    public void clickShake() {
    }

    @Override
    public void clickLocation() {
    }

    @Override
    public void clickFile() {
    }

    @Override
    public void clickCollection() {
    }

    @Override
    public void sendAt() {
    }

    @Override
    public void sendGif(String emoJi) {
    }

    @Override
    public void sendCollection(String emoJi) {
    }

    @Override
    public void clickMeeting() {
    }

    @Override
    public void onInputState() {
    }

    @Override
    public void clickPhoto() {
    }

    @Override
    public void clickCamera() {
    }

    @Override
    public void clickCard() {
    }

    @Override
    public void clickContact() {
    }

    @Override
    public void clickLive() {
    }

    @Override
    public void clickGroupAssistant(GroupAssistantDetail assistant) {
    }

    @Override
    public void clickTransferMoney() {
    }
}
