/*
 * Lets the user pick a friend or group to forward a message to, or just returns the pick to the
 * caller. onCreate lists the login user's friends and then their groups, and each row reacts to a
 * tap. In select mode the tap returns the chosen Friend as the result. Otherwise messageToSend
 * builds the message from the shared text or loads it from the local DB. If it has a local file
 * that is not yet uploaded, the file is uploaded first. forwardTo then stamps the sender, target,
 * packet id and time, saves the message, sends it, broadcasts a UI update and closes.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.broadcast.MsgBroadcast;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PlayUploadUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 转发: picks a friend or group and sends them the shared text (extras sharedContent,
 * fromShared) or a copy of a stored message (extras fromUserId, messageId).
 */
public class InstantMessageActivity extends BaseActivity {
    /**
     * Login user id, read once in onCreate; it owns the DB lookups and becomes the sender of the
     * forwarded message.
     */
    private String mLoginUserId;
    /**
     * Friends first, then groups; the names list is built from this list in the same order, so a
     * row's position indexes both.
     */
    private final List<Friend> targets = new ArrayList<>();

    /**
     * Opens forward mode for one stored message; messageToSend later reads these two extras to
     * load it from the local DB.
     */
    public static void start(Context ctx, String fromUserId, String messageId, boolean isMoreSelected) {
        Intent intent = new Intent(ctx, InstantMessageActivity.class);
        intent.putExtra("fromUserId", fromUserId);
        intent.putExtra("messageId", messageId);
        ctx.startActivity(intent);
    }

    /**
     * Picks the targets only: the result (RESULT_OK) carries the chosen friend or group, read
     * back with parseResult.
     */
    public static Intent startForSelectIntent(Context ctx, boolean isMoreSelected) {
        Intent intent = new Intent(ctx, InstantMessageActivity.class);
        intent.putExtra("select", true);
        intent.putExtra("isMoreSelected", isMoreSelected);
        return intent;
    }

    @SuppressWarnings("unchecked")
    public static List<Friend> parseResult(Intent data) {
        // Gives an empty list when the result has no "friends" extra, so callers can iterate it
        // without a null check.
        ArrayList<Friend> list = (ArrayList<Friend>) data.getSerializableExtra("friends");
        return list == null ? new ArrayList<>() : list;
    }

    /** The message made new for another send: new packet id, now, not sent or read yet. */
    public static void resetChatMessage(Context ctx, ChatMessage message) {
        // A random UUID with its hyphens removed (32 hex characters) gives a fresh packet id, so
        // the copy is not taken for the message it came from.
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        TimeUtils.fillTimeSend(message);
        message.setMySend(true);
        message.setSendRead(false);
        // State 0 and the null toId and objectId clear the old delivery state and target, so the
        // next send sets them again.
        message.setMessageState(0);
        message.setToId(null);
        message.setObjectId(null);
    }

    /** The remark sent after forwarded messages: a text message to the same conversation. */
    public static ChatMessage createAppendChatMessage(ChatMessage message, String remark) {
        ChatMessage append = new ChatMessage();
        // Type 1 is the text type, the same one messageToSend gives to shared text.
        append.setType(1);
        append.setContent(remark);
        append.setFromUserId(message.getFromUserId());
        append.setFromUserName(message.getFromUserName());
        // Sender, target and toId are copied from the message it follows, so the remark lands in
        // the same conversation.
        append.setToUserId(message.getToUserId());
        append.setToId(message.getToId());
        append.setMySend(true);
        append.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        TimeUtils.fillTimeSend(append);
        return append;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.select_forward_target);
        mLoginUserId = coreManager.getSelf().getUserId();
        // Group rows come from getAllRooms and follow all friend rows.
        targets.addAll(FriendDao.getInstance().getAllFriends(mLoginUserId));
        targets.addAll(FriendDao.getInstance().getAllRooms(mLoginUserId));
        List<String> names = new ArrayList<>();
        for (Friend f : targets) {
            names.add(f.getShowName());
        }
        // Each row sends to that friend or group when tapped.
        ((ListView) findViewById(R.id.list_view)).setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // getView runs again for recycled rows, so the listener is set each time and the
                // lambda captures the row's current position.
                row.setOnClickListener(v -> {
                    // Only startForSelectIntent sets "select"; it decides between returning the
                    // target and forwarding to it.
                    if (getIntent().getBooleanExtra("select", false)) {
                        select(targets.get(position));
                    } else {
                        forwardTo(targets.get(position));
                    }
                });
                return row;
            }
        });
    }

    private void select(Friend friend) {
        ArrayList<Friend> selected = new ArrayList<>();
        selected.add(friend);
        // A one-element list under "friends", the key parseResult reads back.
        setResult(RESULT_OK, new Intent().putExtra("friends", selected));
        finish();
    }

    private ChatMessage messageToSend() {
        String shared = getIntent().getStringExtra("sharedContent");
        ChatMessage message;
        // Any shared text, or the fromShared flag alone, builds a new text message. With the flag
        // but no text, the content is null and forwardTo(friend, message) shows the
        // nothing-to-forward tip.
        if (getIntent().getBooleanExtra("fromShared", false) || shared != null) {
            message = new ChatMessage();
            message.setType(1);
            message.setContent(shared);
        } else {
            // Otherwise the message is looked up by login id, fromUserId and messageId; a miss
            // gives null, which forwardTo(friend, message) also turns into the tip.
            message = ChatMessageDao.getInstance().findMsgById(mLoginUserId,
                    getIntent().getStringExtra("fromUserId"), getIntent().getStringExtra("messageId"));
        }
        return message;
    }

    private void forwardTo(Friend friend) {
        ChatMessage message = messageToSend();
        // Only a message with a local file path that is not yet uploaded goes through the upload;
        // a new shared-text message has no file path and is sent at once.
        if (message != null && !message.isUpload() && !TextUtils.isEmpty(message.getFilePath())) {
            // A local file (a shared picture or file) is uploaded first; its URL is what is sent.
            PlayUploadUtil.uploadSingle(this, message.getFilePath(), new PlayUploadUtil.UploadSingleCallback() {
                @Override
                public void uploadSingleFail() {
                    // On failure only a toast is shown, and the activity stays open so the user
                    // can tap a row again.
                    runOnUiThread(() -> ToastUtil.showToast(InstantMessageActivity.this, R.string.upload_failed));
                }

                @Override
                public void uploadSingleSuccess(String url) {
                    message.setContent(url);
                    // Marking it uploaded, with the URL as its content, is what the send uses
                    // instead of the local file.
                    message.setUpload(true);
                    runOnUiThread(() -> forwardTo(friend, message));
                }
            });
            // Returns here so that the send waits for the upload callback.
            return;
        }
        forwardTo(friend, message);
    }

    private void forwardTo(Friend friend, ChatMessage message) {
        if (message == null || TextUtils.isEmpty(message.getContent())) {
            ToastUtil.showToast(this, R.string.tip_forward_nothing);
            return;
        }
        // The login user becomes the sender whoever wrote the original; the new packet id and send
        // time make it a separate message.
        message.setFromUserId(mLoginUserId);
        message.setFromUserName(coreManager.getSelf().getNickName());
        message.setToUserId(friend.getUserId());
        message.setMySend(true);
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        TimeUtils.fillTimeSend(message);
        // The message is saved into the conversation keyed by the target's id before it is sent.
        ChatMessageDao.getInstance().saveNewSingleChatMessage(mLoginUserId, friend.getUserId(), message);
        // roomFlag 0 is a one-to-one chat. Any other value is a group: objectId is set to the
        // room's jid and the message goes over the group path, as in MucChatActivity.send.
        if (friend.getRoomFlag() == 0) {
            coreManager.sendChatMessage(friend.getUserId(), message);
        } else {
            message.setObjectId(friend.getUserId());
            coreManager.sendMucChatMessage(friend.getUserId(), message);
        }
        // The broadcast lets the message screens refresh; then a success toast is shown and the
        // screen closes.
        MsgBroadcast.broadcastMsgUiUpdate(this);
        ToastUtil.showToast(this, R.string.tip_forward_ok);
        finish();
    }
}
