/*
 * Lists each stored message that one member sent in one group room, and lets the user jump from a
 * row into that group chat at the message. onCreate reads the room jid, the member's user id and
 * the nickname from the intent. initView then queries the messages for the current user, room and
 * member into data and attaches ChatHistoryAdapter, which reads that same field for its count and
 * rows. Each row shows the member's avatar and nickname, the message text and a friendly time. A
 * tap looks up the room's Friend record and starts MucChatActivity with the message's time and
 * packet id.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.message.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ChatUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.CloudOfficeUserBean;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.AvatarHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.MucChatActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.HtmlUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.StringUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchChatHistoryByMember extends BaseActivity {

    private String userId;

    private String roomJid;

    // 昵称
    private String name;

    /**
     * Replaced by the query result in initView. The adapter reads this field directly, so it must
     * be set before the adapter is attached.
     */
    private List<ChatMessage> data = new ArrayList<>();


    /**
     * The nickname travels under the "nickName" extra, and onCreate reads it back with that key.
     */
    public static void start(Context context, String roomJid, String userId, String name) {
        Intent intent = new Intent(context, SearchChatHistoryByMember.class);
        intent.putExtra("roomJid", roomJid);
        intent.putExtra("userId", userId);
        intent.putExtra("nickName", name);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_history_by_member);
        roomJid = getIntent().getStringExtra("roomJid");
        userId = getIntent().getStringExtra("userId");
        name = getIntent().getStringExtra("nickName");
        initActionBar();
        initView();
        setTouch(true);
    }

    private void initActionBar() {
        getSupportActionBar().hide();
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        TextView tvTitle = findViewById(R.id.tv_title_center);
        tvTitle.setText(getString(R.string.s_group_member_tip1));
    }

    private void initView() {
        // Messages are filtered by the current user, the room jid and the member's user id
        // together.
        data = ChatMessageDao.getInstance().queryChatMessageByMember(coreManager.getSelf().getUserId(), roomJid, userId);
        RecyclerView rcyChatHistory = findViewById(R.id.rcyChatHistory);

        ChatHistoryAdapter adapter = new ChatHistoryAdapter();
        rcyChatHistory.setAdapter(adapter);
    }

    class ChatHistoryAdapter extends RecyclerView.Adapter<ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = getLayoutInflater().inflate(R.layout.row_search_message_by_member, viewGroup, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
            // The photo comes from the cached user map in ChatUtil. When the member is not in that
            // map, an empty uri is passed to AvatarHelper.
            CloudOfficeUserBean user = ChatUtil.mapUser.get(userId);
            String uri = "";
            if (user != null) {
                uri = user.getPhoto();
            }
            // Every row belongs to the same member, so the avatar and name are the same on all
            // rows; only the content and time differ.
            AvatarHelper.getInstance().displayAvatarCloud(name, userId, holder.ivHead, true, uri);

            ChatMessage chatMessage = data.get(i);
            holder.tvName.setText(name);
            // The message content is extracted and its special characters replaced, then HtmlUtils
            // turns it into a styled CharSequence for display.
            String content = StringUtils.replaceSpecialChar(StringUtils.getMessageContent(chatMessage));
            CharSequence charSequence = HtmlUtils.transform200SpanString(content, true);
            holder.tvContent.setText(charSequence);

            holder.tvTime.setText(TimeUtils.getFriendlyTimeDesc(mContext, chatMessage.getTimeSend()));

            // The listener is set again on every bind, so a recycled holder always opens the
            // message it currently shows.
            holder.rlItem.setOnClickListener(view -> {
                    // 打开群聊并定位到该条消息
                Friend friend = FriendDao.getInstance().getFriend(coreManager.getSelf().getUserId(), roomJid);
                // If the room has no Friend record for the current user, the tap does nothing.
                if (friend != null) {
                    // Passes the message's send time and packet id so the group chat can be
                    // positioned at this message.
                    MucChatActivity.start(mContext, friend, true, chatMessage.getDoubleTimeSend(), chatMessage.getPacketId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }
    }

    /**
     * Looks up the row views once per inflated row, so binding only has to set values.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        // 头像
        private final ImageView ivHead;

        // 成员昵称
        private final TextView tvName;

        // 聊天记录信息
        private final TextView tvContent;

        // 聊天记录时间
        private final TextView tvTime;

        private final RelativeLayout rlItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rlItem = itemView.findViewById(R.id.rlItem);
            ivHead = itemView.findViewById(R.id.ivHead);
            tvName = itemView.findViewById(R.id.tvName);
            tvContent = itemView.findViewById(R.id.tvContent);
            tvTime = itemView.findViewById(R.id.tvTime);
        }
    }
}
