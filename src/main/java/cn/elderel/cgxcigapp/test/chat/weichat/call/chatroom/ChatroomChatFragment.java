/*
 * Shows and sends the text chat of one chat room inside the room screen. The room record comes
 * from the fragment arguments as JSON, and its meet id is used as the group chat jid. Outgoing
 * text from sendTextMessage and incoming group messages for that jid both go into one list that
 * the ChatContentView displays. A lifecycle observer registers the room and message listeners on
 * create and removes them on destroy.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.MeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.EasyFragment;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.view.ChatContentView;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.ListenerManager;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.listener.ChatMessageListener;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class ChatroomChatFragment extends EasyFragment {
    private MeetingRecord meetingRecord;
    /**
     * Holds the meet id; messages are sent to it, and incoming senders are matched against it.
     */
    private String mRoomJid;// to user id
    /**
     * Passed to chatContentView by reference in initView, so adding here and then notifying the
     * view is how new messages appear.
     */
    private List<ChatMessage> messages = new ArrayList<>();
    private ChatContentView chatContentView;//聊天内容显示列表

    @Override
    protected int inflateLayoutId() {
        return R.layout.fragment_chatroom_chat;
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState, boolean isViewCreated) {
        // Without a view nothing is set up, so no listeners are registered and mRoomJid stays
        // null.
        if (!isViewCreated) {
            return;
        }
        String meetingRecord = requireArguments().getString("meetingRecord");
        // A missing "meetingRecord" argument throws a NullPointerException here. The JSON written
        // by the activity is read as the MeetingRecord type.
        this.meetingRecord = JSON.parseObject(Objects.requireNonNull(meetingRecord), MeetingRecord.class);
        mRoomJid = this.meetingRecord.getMeetId();
        initView();
        getLifecycle().addObserver(new ListenerObserver());
    }

    private void initView() {
        findViewById(R.id.chat_content_view);

        chatContentView = findViewById(R.id.chat_content_view);
        // Marks the view as a chat room group list addressed to the room jid. Pull-to-refresh is
        // turned off below, so only messages from this session are shown.
        chatContentView.setChatListType(ChatContentView.ChatListType.CHATROOM);
        chatContentView.setCurGroup(true);
        chatContentView.setToUserId(mRoomJid);
        //给ChatContentView设置数据
        chatContentView.setData(messages);
        //消息事件监听
        chatContentView.setMessageEventListener(new ChatContentListener());
        //禁止刷新
        chatContentView.setNeedRefresh(false);
    }

    public void sendTextMessage(String content) {
        // isAuthenticated returns true when the user is not logged in and a reconnect has been
        // started; nothing is sent then.
        if (isAuthenticated()) {
            return;
        }

        if (TextUtils.isEmpty(content)) {
            return;
        }

        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(1);
        chatMessage.setFromUserId(coreManager.getSelf().getUserId());
        chatMessage.setFromUserName(coreManager.getSelf().getNickName());
        chatMessage.setToUserId(mRoomJid);
        chatMessage.setContent(content);
        // The packet id is a random UUID with its dashes removed, which leaves 32 hex characters.
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        TimeUtils.fillTimeSend(chatMessage);

        // The message is shown and stored locally before it goes out over the group chat.
        messages.add(chatMessage);
        chatContentView.notifyDataSetInvalidated(true);
        ChatMessageDao.getInstance().saveNewSingleChatMessage(coreManager.getSelf().getUserId(), mRoomJid, chatMessage);

        coreManager.sendMucChatMessage(mRoomJid, chatMessage);
    }

    // 未登录时尝试重连并返回true
    public boolean isAuthenticated() {
        Activity activity = getActivity();
        // With no activity, or one that is finishing, this returns false without checking login or
        // reconnecting.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        boolean isLogin = coreManager.isLogin();
        if (!isLogin) {
            coreManager.autoReconnect(activity);
        }
        return !isLogin;
    }

    // 房间监听器
    private class MucListener implements cn.elderel.cgxcigapp.test.chat.weichat.xmpp.listener.MucListener {

        @Override
        public void onMyLeft(String roomJid) {

        }

        @Override
        public void onNickNameChange(String roomJid, String oldNickName, String nickName) {

        }

        @Override
        public void onMyBeDelete(String roomJid) {

        }

        @Override
        public void onDeleteMucRoom(String mucRoomName) {

        }

        @Override
        public void onMyVoiceBanned(String roomJid, int burnAfterReadTime) {


        }
    }

    // 消息监听器
    private class MessageListener implements ChatMessageListener {

        @Override
        public void onMessageSendStateChange(int messageState, String chatMessageId) {
        }

        @Override
        public boolean onNewMessage(String fromUserId, final ChatMessage message, boolean isGroupMsg) {
            // Direct messages are left for other listeners by returning false.
            if (!isGroupMsg) {
                return false;
            }
            // Messages are matched to this room by comparing the sender id with the room jid,
            // ignoring case. The list and view are updated inside post so the change runs on the
            // view's thread.
            if (mRoomJid.compareToIgnoreCase(fromUserId) == 0) {
                chatContentView.post(() -> {
                    messages.add(message);
                    //刷新UI
                    chatContentView.notifyDataSetInvalidated(true);
                });
                return true;
            }
            return false;
        }
    }


    /**
     * Holds one instance of each listener, so the same objects are added on create and removed on
     * destroy.
     */
    private class ListenerObserver implements LifecycleObserver {
        private ChatroomChatFragment.MucListener mucListener = new ChatroomChatFragment.MucListener();
        private ChatroomChatFragment.MessageListener messageListener = new ChatroomChatFragment.MessageListener();

        @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
        void create() {
            ListenerManager.getInstance().addMucListener(mucListener);
            ListenerManager.getInstance().addChatMessageListener(messageListener);
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        void destroy() {
            ListenerManager.getInstance().removeMucListener(mucListener);
            ListenerManager.getInstance().removeChatMessageListener(messageListener);
        }
    }

    private class ChatContentListener implements ChatContentView.MessageEventListener {

        @Override
        public void onMyAvatarClick() {

        }

        @Override
        public void onFriendAvatarClick(String username) {

        }

        @Override
        public void LongAvatarClick(ChatMessage mMessage) {

        }

        @Override
        public void onSendAgain(ChatMessage message) {

        }

        @Override
        public void onCallListener(int type) {

        }

        @Override
        public void onMessageLongClick(ChatMessage message) {

        }

        @Override
        public void onMessageClick(ChatMessage message) {

        }

        @Override
        public void onTipMessageClick(ChatMessage message) {

        }

        @Override
        public void onMessageBack(ChatMessage message, int position) {

        }

        @Override
        public void onEmptyTouch() {

        }

        @Override
        public void onNickNameClick(String mFromUserId) {

        }
    }
}
