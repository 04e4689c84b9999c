/*
 * Displays a chatroom invitation card and joins that chatroom when the card is tapped. fillData
 * parses the card from the JSON kept in the message's object id and stores it in meetingRecord,
 * which onRootClick then depends on. The card shows a background, type name, title, overlapping
 * member avatars and an online count, and for received cards an unread marker. A tap first sends
 * the read receipt, then either brings up the meeting already running or joins a new one.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view.chatHolder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomCard;
import cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom.ChatroomActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom.ChatroomHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.me.FontSizeActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.UiUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.view.ImageOverlayView;

import com.alibaba.fastjson.JSON;

class ChatroomViewHolder extends AChatHolderInterface {

    ImageView ivBackground;
    TextView tvType;
    TextView tvTitle;
    TextView tvCount;
    TextView tvBottom;
    ImageOverlayView imageOverlayView;
    ChatroomCard meetingRecord;


    public ChatroomViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    public int itemLayoutId(boolean isMysend) {
        // Sent cards use the "from" layout and received cards the "to" layout, and both wrap the
        // same inner layout.
        return isMysend ? R.layout.chat_from_item_chatroom : R.layout.chat_to_item_chatroom;
    }

    @Override
    protected int getInnerLayoutId() {
        return R.layout.chat_inner_item_chatroom;
    }

    @Override
    public void initView(View convertView) {
        ivBackground = convertView.findViewById(R.id.ivBackground);
        tvType = convertView.findViewById(R.id.tvType);
        tvTitle = convertView.findViewById(R.id.tvTitle);
        tvCount = convertView.findViewById(R.id.tvCount);
        tvBottom = convertView.findViewById(R.id.tvBottom);
        imageOverlayView = convertView.findViewById(R.id.imageOverlayView);

        ivUnRead = convertView.findViewById(R.id.unread_img_view);
        // ivUnRead and mRootView are fields of the base holder that are filled in here.
        mRootView = convertView.findViewById(R.id.chat_warp_view);

        // Only the title and bottom texts follow the user's chosen font size.
        FontSizeActivity.initTextSize(tvTitle);
        FontSizeActivity.initTextSize(tvBottom);
    }

    @Override
    public void fillData(ChatMessage message) {
        // The record is parsed again on every bind, so a recycled holder always acts on the card
        // it currently shows.
        this.meetingRecord = JSON.parseObject(message.getObjectId(), ChatroomCard.class);

        ivBackground.setImageResource(ChatroomHelper.getChatById(meetingRecord.getChatRoomBackground()));
        tvType.setText(ChatroomHelper.getTypeName(mContext, meetingRecord.getChatRoomType()));
        tvTitle.setText(meetingRecord.getTitle());

        imageOverlayView.setData(meetingRecord.getUserList(),
                value -> new ImageOverlayView.Item(value.getUserId(), value.getUserName()));
        // The online count is inserted into a string resource with a placeholder, using the card's
        // online size.
        tvCount.setText(tvCount.getContext().getString(R.string.chatroom_online_count_place_holder, meetingRecord.getOnlineSize()));

        // The unread marker is only changed for received cards: it is hidden once a read receipt
        // has been sent and visible otherwise.
        if (!isMysend) {
            ivUnRead.setVisibility(message.isSendRead() ? View.GONE : View.VISIBLE);
        }
    }


    @Override
    protected void onRootClick(View v) {
        // Clicks that isNormalClick rejects are dropped before anything is sent or started.
        if (!UiUtils.isNormalClick(v)) {
            return;
        }
        sendReadMessage(mdata);
        joinMeeting();
    }


    @Override
    public boolean enableUnRead() {
        return true;
    }

    private void joinMeeting() {
        // When startCurrentMeeting returns true for this meet id, nothing more happens; otherwise
        // join runs, and its callback starts ChatroomActivity with the result it receives.
        boolean isCurrentMeeting = ChatroomActivity.startCurrentMeeting(mContext, meetingRecord.getMeetId());
        if (isCurrentMeeting) {
            return;
        }
        ChatroomHelper.join(mContext, meetingRecord, ar -> {
            ChatroomActivity.start(mContext, ar);
        });
    }


}
