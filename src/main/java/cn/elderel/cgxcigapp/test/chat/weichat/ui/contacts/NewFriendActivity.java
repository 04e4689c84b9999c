/*
 * Builds a read-only list of the signed-in user's stored friend-request messages, then marks them
 * read. Each row is a display name, wrapped by R.string.to_user when this user sent the message,
 * followed by the message content. After the adapter is set, three calls clear the unread state:
 * the request table, the new-friend entry in the friend table, and a MsgBroadcast count-update
 * broadcast.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.contacts;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.NewFriendMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.broadcast.MsgBroadcast;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.NewFriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新的朋友: the friend requests sent and received, newest first; opening it reads them, so the
 * new-friend count goes to 0.
 */
public class NewFriendActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.new_friend);
        String loginUserId = coreManager.getSelf().getUserId();
        List<String> rows = new ArrayList<>();
        for (NewFriendMessage m : NewFriendDao.getInstance().getAllNewFriendMsg(loginUserId)) {
            String name = TextUtils.isEmpty(m.getNickName()) ? m.getUserId() : m.getNickName();
            // The nickname is used when present, otherwise the user id; for example, a received
            // request with no nickname from "u1" shows as "u1: " plus its content.
            rows.add((m.isMySend() ? getString(R.string.to_user, name) : name) + ": " + m.getContent());
        }
        ((ListView) findViewById(R.id.list_view)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        NewFriendDao.getInstance().markNewFriendRead(loginUserId);
        FriendDao.getInstance().markUserMessageRead(loginUserId, FriendDao.ID_NEW_FRIEND);
        MsgBroadcast.broadcastMsgNumUpdateNewFriend(this);
    }
}
