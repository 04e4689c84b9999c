/*
 * Shows and sends text chat for one meeting group, identified by meetingId. On creation it loads
 * the stored group messages through ChatMessageDao, reverses them and hands the shared data list
 * to a ChatContentView. It then registers with ListenerManager so send-state changes and incoming
 * messages arrive through the ChatMessageListener callbacks, and it unregisters in onDestroy.
 * Sending a message saves it locally, appends it to data, refreshes the view and then passes it to
 * coreManager as a multi-user chat message.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.meeting;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.ImageViewCompat;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.other.BasicInfoActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SkinUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SoftKeyboardFixerForFullscreen;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.view.ChatContentView;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.ListenerManager;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.listener.ChatMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class MeetingChatActivity extends BaseActivity implements ChatMessageListener {

    /**
     * Set to true in onCreate and false in onDestroy, so other code can tell whether this screen
     * is alive; being static, it is one flag shared by all instances.
     */
    public static boolean isInMeetingChatActivity;

    /**
     * Shared by reference with chatMeeting through setData, so each add or state change here needs
     * a notify call on chatMeeting before it shows.
     */
    private List<ChatMessage> data = new ArrayList<>();
    private ChatContentView chatMeeting;
    private EditText etMsg;
    private ImageView ivSend;

    /**
     * Group id used as the DAO key, as the receiver of sent messages and as the match against
     * fromUserId in onNewMessage.
     */
    private String meetingId;

    /**
     * The two extras are read back by onCreate (meetingId) and by initActionBar (title).
     */
    public static void start(Context context, String meetingId, String title) {
        Intent intent = new Intent(context, MeetingChatActivity.class);
        intent.putExtra("meetingId", meetingId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_activity_meeting_chat);
        isInMeetingChatActivity = true;
        SoftKeyboardFixerForFullscreen.assistActivity(this);

        // Read before initView, which uses meetingId for the database query and for the view's
        // receiver.
        meetingId = getIntent().getStringExtra("meetingId");

        initActionBar();
        initView();
        // Registered only after initView, so callbacks find chatMeeting and data already set up.
        ListenerManager.getInstance().addChatMessageListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the listener stops callbacks from reaching this destroyed activity's views.
        ListenerManager.getInstance().removeChatMessageListener(this);
        isInMeetingChatActivity = false;
    }

    private void initActionBar() {
        getSupportActionBar().hide();

        View mIvTitleLeft = findViewById(R.id.iv_title_left);
        mIvTitleLeft.setOnClickListener(v -> finish());

        TextView mTvTitleCenter = findViewById(R.id.tv_title_center);
        mTvTitleCenter.setText(getIntent().getStringExtra("title"));
    }

    private void initView() {
        chatMeeting = findViewById(R.id.chatMeeting);
        // Queries this user's messages for the meeting, bounded by the current time and
        // Integer.MAX_VALUE; the returned list replaces data.
        data = ChatMessageDao.getInstance().getOneGroupChatMessages(data, coreManager.getSelf().getUserId(), meetingId,
                TimeUtils.sk_time_current_time(), Integer.MAX_VALUE);
        // The reversal gives the order the rest of the class relies on: new messages are appended
        // at the end, and onNewMessage treats the last element as the newest.
        Collections.reverse(data);
        chatMeeting.setChatListType(ChatContentView.ChatListType.CALL);
        chatMeeting.setCurGroup(true);
        chatMeeting.setNeedRefresh(false);
        chatMeeting.setToUserId(meetingId);
        chatMeeting.setIsSendRead(false);
        chatMeeting.setData(data);
        chatMeeting.notifyDataSetInvalidatedForSetSelectionInvalid(true);
        chatMeeting.setMessageEventListener(new ChatContentView.MessageEventListener() {

            @Override
            public void onMyAvatarClick() {
                BasicInfoActivity.start(mContext, coreManager.getSelf().getUserId());
            }

            @Override
            public void onFriendAvatarClick(String userId) {
                BasicInfoActivity.start(mContext, userId);
            }

            @Override
            public void onNickNameClick(String userId) {
                BasicInfoActivity.start(mContext, userId);
            }

            @Override
            public void onTipMessageClick(ChatMessage message) {
            }

            @Override
            public void onMessageClick(ChatMessage message) {
            }

            @Override
            public void onMessageBack(ChatMessage message, int position) {
            }

            @Override
            public void onSendAgain(ChatMessage message) {
            }

            @Override
            public void onMessageLongClick(ChatMessage message) {
            }

            @Override
            public void LongAvatarClick(ChatMessage message) {

            }

            @Override
            public void onCallListener(int callingType) {
            }

            @Override
            public void onEmptyTouch() {
                // 用户点击空白区域，隐藏输入法
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // hideSoftInputFromWindow needs a window token, so the keyboard is hidden only
                // when the manager exists, is active and the decor view has a token.
                IBinder windowToken = getWindow().getDecorView().getWindowToken();
                if (imm != null && imm.isActive() && windowToken != null) {
                    imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

        etMsg = findViewById(R.id.etMsg);
        ivSend = findViewById(R.id.ivSend);
        etMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The send icon takes the skin's accent colour while there is text and turns grey
                // when the field is empty.
                if (!TextUtils.isEmpty(etMsg.getText().toString())) {
                    ImageViewCompat.setImageTintList(ivSend, ColorStateList.valueOf(SkinUtils.getSkin(mContext).getAccentColor()));
                } else {
                    ImageViewCompat.setImageTintList(ivSend, ColorStateList.valueOf(Color.parseColor("#999999")));
                }
            }
        });
        ivSend.setOnClickListener(v -> {
            String content = etMsg.getText().toString();
            // Empty input shows a toast and sends nothing.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(mContext, mContext.getString(R.string.name_connot_null));
                return;
            }
            // A reconnect is started when logged out, but the method does not wait: the message is
            // still saved, shown and handed to sendMucChatMessage.
            if (!coreManager.isLogin()) {
                coreManager.autoReconnect(this);
            }

            ChatMessage message = new ChatMessage();
            message.setType(1);
            message.setFromUserId(coreManager.getSelf().getUserId());
            message.setFromUserName(coreManager.getSelf().getNickName());
            message.setToUserId(meetingId);
            message.setContent(content);
            message.setReSendCount(ChatMessageDao.fillReCount(message.getType()));
            message.setGroup(true);
            // A random UUID without its four dashes gives a 32-character packet id, which
            // onMessageSendStateChange later uses to find this message.
            message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
            TimeUtils.fillTimeSend(message);

            // The message is stored first, then appended to data and shown, and only after that
            // sent.
            ChatMessageDao.getInstance().saveNewSingleChatMessage(coreManager.getSelf().getUserId(), meetingId, message);
            data.add(message);
            chatMeeting.notifyDataSetInvalidated(true);
            coreManager.sendMucChatMessage(meetingId, message);
            // Clearing the field fires afterTextChanged, which turns the send icon grey again.
            etMsg.setText("");
        });
    }

    @Override
    public void onMessageSendStateChange(int messageState, String packetId) {
        // Callbacks with an empty packet id are ignored.
        if (TextUtils.isEmpty(packetId)) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            ChatMessage message = data.get(i);
            if (packetId.equals(message.getPacketId())) {
                // When the stored state is already 1, the view is only refreshed and the incoming
                // state is dropped; otherwise the new state is stored. Only the first matching
                // message is handled.
                if (message.getMessageState() == 1) {
                    // When the list should stay at the bottom, it is invalidated with scrolling;
                    // otherwise a plain change notification keeps the user's position.
                    if (chatMeeting.shouldScrollToBottom()) {
                        chatMeeting.notifyDataSetInvalidated(true);
                    } else {
                        chatMeeting.notifyDataSetChanged();
                    }
                    return;
                } else {
                    message.setMessageState(messageState);
                    if (chatMeeting.shouldScrollToBottom()) {
                        chatMeeting.notifyDataSetInvalidated(true);
                    } else {
                        chatMeeting.notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    @Override
    public boolean onNewMessage(String fromUserId, ChatMessage message, boolean isGroupMsg) {
        // Only messages whose fromUserId equals meetingId, ignoring case, are taken and answered
        // with true; all others return false.
        if (meetingId.compareToIgnoreCase(fromUserId) == 0) {
            // The list and view are changed inside a post on the view, so this work runs on the UI
            // thread.
            chatMeeting.post(() -> {
                // An out-of-order message is appended and the list is re-sorted by timeSend
                // ascending. For example, with the last item sent at 100 and a new one at 90, the
                // new one ends up before it. A message that is not older than the last one is
                // simply appended.
                if (data.size() > 0 && data.get(data.size() - 1).getTimeSend() > message.getTimeSend()) {
                    data.add(message);
                    Collections.sort(data, (o1, o2) -> (int) (o1.getTimeSend() - o2.getTimeSend()));
                } else {
                    data.add(message);
                }
                if (chatMeeting.shouldScrollToBottom()) {
                    chatMeeting.notifyDataSetInvalidated(true);
                } else {
                    chatMeeting.notifyDataSetChanged();
                }
            });
            return true;
        }
        return false;
    }
}
