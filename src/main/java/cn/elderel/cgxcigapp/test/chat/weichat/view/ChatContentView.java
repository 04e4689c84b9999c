/*
 * Shows a conversation's messages in a ListView whose adapter reads the list handed in by setData,
 * building each row from a name label above a holder that ChatHolders picks for the message's view
 * type. The owner changes that list and calls one of the notify methods to redraw it, optionally
 * jumping to the newest message. Holder taps and long presses come back through holderListener;
 * those, taps on a sender's name and touches on empty space go to the MessageEventListener when
 * one is set. toUserId reaches only holders created after it is set.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.view.chatHolder.AChatHolderInterface;
import cn.elderel.cgxcigapp.test.chat.weichat.view.chatHolder.ChatHolders;

/**
 * The message list of a conversation: each message through the holder of its type and side
 * (view/chatHolder, ChatHolders), the list the owner keeps (setData) shown as it changes
 * (notify...). The holders' taps and long presses, a tap on a sender's name and a touch outside
 * the rows go to the MessageEventListener.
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
    /**
     * Turns a holder's click and long click into onMessageClick and onMessageLongClick; the view
     * and touch point are not passed on.
     */
    private final AChatHolderInterface.ChatHolderListener holderListener = new AChatHolderInterface.ChatHolderListener() {
        @Override
        public void onItemClick(View v, AChatHolderInterface holder, ChatMessage message) {
            if (listener != null) {
                listener.onMessageClick(message);
            }
        }

        @Override
        public void onItemLongClick(View v, Point point, AChatHolderInterface holder, ChatMessage message) {
            if (listener != null) {
                listener.onMessageLongClick(message);
            }
        }
    };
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
            // Positions serve as ids, so an id changes when messages are inserted above it.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // ListView requires getItemViewType to return values from 0 to this count minus one.
            return ChatHolders.VIEW_TYPE_COUNT;
        }

        @Override
        public int getItemViewType(int position) {
            ChatMessage m = data.get(position);
            // A message counts as the user's own when it is flagged as sent here or its sender id
            // equals the signed-in user's id.
            boolean mine = m.isMySend() || CoreManager.requireSelf(getContext()).getUserId().equals(m.getFromUserId());
            return ChatHolders.viewType(chatListType, m, mine);
        }

        /** A row: the sender's name (others' messages in a group's lists), then the message's holder. */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            // ListView hands back only a row built for the same view type, so the holder kept in
            // the tag matches viewType.
            if (convertView == null) {
                LinearLayout row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                TextView name = new TextView(getContext());
                name.setPadding(24, 6, 24, 0);
                name.setTextColor(0xFF757575);
                name.setTextSize(12);
                row.addView(name);
                AChatHolderInterface holder = ChatHolders.create(parent, viewType);
                // The parity of the view type goes to the holder; the same parity decides below
                // whether the name shows.
                row.addView(holder.createView(viewType % 2 == 1, toUserId, holderListener));
                row.setTag(holder);
                convertView = row;
            }
            AChatHolderInterface holder = (AChatHolderInterface) convertView.getTag();
            ChatMessage m = data.get(position);
            TextView name = (TextView) ((ViewGroup) convertView).getChildAt(0);
            // The name shows only outside SINGLE lists, for even view types, and when the holder's
            // enableNormal allows it.
            name.setVisibility(chatListType != ChatListType.SINGLE && viewType % 2 == 0 && holder.enableNormal() ? VISIBLE : GONE);
            // Falls back to the sender id when the message has no sender name.
            name.setText(TextUtils.isEmpty(m.getFromUserName()) ? m.getFromUserId() : m.getFromUserName());
            // Set on every bind so a reused row reports the sender of the message it now shows.
            name.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNickNameClick(m.getFromUserId());
                }
            });
            holder.bind(m);
            return convertView;
        }
    };

    public ChatContentView(Context context) {
        this(context, null);
    }

    public ChatContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDivider(null);
        setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a press that starts where no row lies, such as below the last message, counts as an
        // empty touch.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && listener != null
                && pointToPosition((int) ev.getX(), (int) ev.getY()) == INVALID_POSITION) {
            listener.onEmptyTouch();
        }
        // The event still reaches the ListView so scrolling and row taps keep working.
        return super.onTouchEvent(ev);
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
        // The caller's list itself is kept, so changes the owner makes to it show after a notify
        // call; null becomes an empty list.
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
            // Selecting the last index scrolls the newest message into view.
            setSelection(data.size() - 1);
        }
    }

    public void notifyDataSetInvalidatedForSetSelectionInvalid(boolean scrollToBottom) {
        notifyDataSetInvalidated(scrollToBottom);
    }

    /** Whether the newest message is in view, so a new one should scroll the list. */
    public boolean shouldScrollToBottom() {
        // True when the last visible row is within one of the end: with 10 messages, last visible
        // 8 or 9 gives true, 7 gives false; an empty list gives true.
        return getLastVisiblePosition() >= data.size() - 2;
    }
}
