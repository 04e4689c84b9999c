/*
 * Opens a group chat and switches the shared chat screen from ChatActivity into group mode.
 * Launching puts the room's jid and name in the intent. friendOf turns those extras into the
 * room's Friend row, and onCreate switches the chat bar and message list to group mode. send
 * stamps each outgoing message with the room and uses the group send path.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.view.ChatContentView;

/**
 * 群聊: the group's conversation (extras userId, the room's jid, and nickName) from the local
 * DB, and the chat bar to send to the room.
 */
public class MucChatActivity extends ChatActivity {

    public static void start(Context ctx, Friend friend) {
        // Plain open with no search: false, time 0 and an empty packet id.
        start(ctx, friend, false, 0, "");
    }

    public static void start(Context ctx, Friend friend, boolean isSearch, double searchTime, String packetId) {
        Intent intent = new Intent(ctx, MucChatActivity.class);
        intent.putExtra("userId", friend.getUserId());
        intent.putExtra("nickName", friend.getNickName());
        putSearch(intent, isSearch, searchTime, packetId);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mFriend's room id and jid put the chat bar in group mode; the list then takes the group
        // layout and is redrawn.
        mChatBottomView.setGroup(true, mFriend.getRoomId(), mFriend.getUserId());
        mChatContentView.setChatListType(ChatContentView.ChatListType.GROUP);
        mChatContentView.setCurGroup(true);
        mChatContentView.notifyDataSetChanged();
    }

    @Override
    protected Friend friendOf(Intent intent) {
        String roomJid = intent.getStringExtra("userId");
        Friend row = FriendDao.getInstance().getFriend(mLoginUserId, roomJid);
        // With no stored row for this jid under the login user, a new Friend is built from the
        // extras, with roomFlag 1, the value that marks a group.
        if (row == null) {
            row = new Friend();
            row.setUserId(roomJid);
            row.setNickName(intent.getStringExtra("nickName"));
            row.setRoomFlag(1);
        }
        return row;
    }

    @Override
    protected void send(ChatMessage message) {
        // objectId carries the room's jid on the message before it goes over the group send path.
        message.setObjectId(mFriend.getUserId());
        coreManager.sendMucChatMessage(mFriend.getUserId(), message);
    }
}
