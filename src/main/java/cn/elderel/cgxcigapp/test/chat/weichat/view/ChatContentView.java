package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;

/**
 * The message list of a conversation: each message as "name: text", the list the owner keeps
 * (setData) shown as it changes (notify...).
 */
public class ChatContentView extends ListView {
    public enum ChatListType {
        SINGLE, GROUP, CHATROOM, CALL, CHAT_HISTORY
    }

    public interface MessageEventListener {
        void onMyAvatarClick();

        void onFriendAvatarClick(String userId);

        void LongAvatarClick(ChatMessage message);

        void onNickNameClick(String userId);

        void onMessageClick(ChatMessage message);

        void onMessageLongClick(ChatMessage message);

        void onEmptyTouch();

        void onTipMessageClick(ChatMessage message);

        void onMessageBack(ChatMessage message, int position);

        void onSendAgain(ChatMessage message);

        void onCallListener(int type);
    }

    private List<ChatMessage> data = new ArrayList<>();
    private ChatListType chatListType = ChatListType.SINGLE;
    private String toUserId;
    private boolean group;
    private boolean needRefresh = true;
    private boolean sendRead = true;
    private MessageEventListener listener;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
            tv.setPadding(24, 12, 24, 12);
            tv.setTextColor(0xFF212121);
            ChatMessage m = data.get(position);
            tv.setText((m.getFromUserName() == null ? m.getFromUserId() : m.getFromUserName()) + ": " + m.getContent());
            tv.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onMessageClick(m);
                }
            });
            return tv;
        }
    };

    public ChatContentView(Context context) {
        this(context, null);
    }

    public ChatContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
    }

    public void setChatListType(ChatListType type) {
        chatListType = type;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public void setCurGroup(boolean group) {
        this.group = group;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    public void setIsSendRead(boolean sendRead) {
        this.sendRead = sendRead;
    }

    public void setMessageEventListener(MessageEventListener listener) {
        this.listener = listener;
    }

    public void setData(List<ChatMessage> data) {
        this.data = data == null ? new ArrayList<>() : data;
        adapter.notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    /** The list changed; with scrollToBottom the newest message is shown. */
    public void notifyDataSetInvalidated(boolean scrollToBottom) {
        adapter.notifyDataSetChanged();
        if (scrollToBottom && !data.isEmpty()) {
            setSelection(data.size() - 1);
        }
    }

    public void notifyDataSetInvalidatedForSetSelectionInvalid(boolean scrollToBottom) {
        notifyDataSetInvalidated(scrollToBottom);
    }

    /** Whether the newest message is in view, so a new one should scroll the list. */
    public boolean shouldScrollToBottom() {
        return getLastVisiblePosition() >= data.size() - 2;
    }
}
