/*
 * Lists this user's friends, minus the excluded ones passed in, and sends a call invitation to the
 * friend tapped. start packs the call type, room ID and exclusion list into extras. onCreate
 * builds a plain ListView whose rows are the friends' display names. The click handler builds the
 * ChatMessage, sends it through coreManager, shows a toast and closes the screen.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;

/**
 * Invites friends not yet in the call: tapping one sends the meeting invitation (type 115 voice,
 * 120 video) naming the room.
 */
public class JitsiInviteActivity extends BaseActivity {
    public static void start(Context ctx, int type, String roomId, Collection<String> exclude) {
        Intent intent = new Intent(ctx, JitsiInviteActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("roomId", roomId);
        // The collection is copied into an ArrayList because the string-list extra needs that
        // type.
        intent.putStringArrayListExtra("exclude", new ArrayList<>(exclude));
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);
        setTitle(R.string.meeting_invite_title);
        List<String> exclude = getIntent().getStringArrayListExtra("exclude");
        List<Friend> friends = new ArrayList<>();
        for (Friend f : FriendDao.getInstance().getAllFriends(coreManager.getSelf().getUserId())) {
            // A null list, from a start without the extra, excludes no one.
            if (exclude == null || !exclude.contains(f.getUserId())) {
                friends.add(f);
            }
        }
        // names is filled in the same order as friends, so a row position indexes both lists.
        List<String> names = new ArrayList<>();
        for (Friend f : friends) {
            names.add(f.getShowName());
        }
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            Friend f = friends.get(position);
            ChatMessage m = new ChatMessage();
            // The type extra is read again at click time; a missing one defaults to 0, which is
            // not audio, so the invitation type becomes 120.
            m.setType(CallConstants.isAudio(getIntent().getIntExtra("type", 0)) ? 115 : 120);
            m.setFromUserId(coreManager.getSelf().getUserId());
            m.setFromUserName(coreManager.getSelf().getNickName());
            m.setToUserId(f.getUserId());
            m.setObjectId(getIntent().getStringExtra("roomId"));
            m.setContent("");
            // The packet ID is a random UUID with its dashes removed, leaving 32 hex characters.
            m.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
            TimeUtils.fillTimeSend(m);
            coreManager.sendChatMessage(f.getUserId(), m);
            ToastUtil.showToast(this, getString(R.string.meeting_invite_sent, f.getShowName()));
            finish();
        });
    }
}
