/*
 * Serves both as the friend-request packet the app builds and as the ORMLite row in tb_new_friend
 * that tracks it. createWillSendMessage fills a new object for an outgoing request from the
 * signed-in User and the target, giving it a fresh packetId and the current time. The User
 * overload wraps a server user in a temporary Friend and delegates. The uniqueCombo on ownerId and
 * userId means a later message for the same pair must update the existing row rather than insert a
 * second one.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.bean.message;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.User;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.UUID;

/**
 * A friend-request protocol message (500 hello, 508 added, ...) and the owner's record of it with
 * the other user: one row per (ownerId, userId), its state the request's progress.
 */
@DatabaseTable(tableName = "tb_new_friend")
public class NewFriendMessage {
    /**
     * Generated by ORMLite on insert. It is 0 on a new object, which is what tells ORMLite to
     * assign one.
     */
    @DatabaseField(generatedId = true)
    private int _id;
    /**
     * ownerId and userId together must be unique, and neither may be null, so the database rejects
     * an insert for an existing pair.
     */
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    private String ownerId;
    @DatabaseField(canBeNull = false, uniqueCombo = true)
    private String userId;
    @DatabaseField
    private String nickName;
    @DatabaseField
    private String packetId;
    @DatabaseField
    private int type;
    @DatabaseField
    private String content;
    @DatabaseField
    private String fromUserId;
    @DatabaseField
    private String fromUserName;
    @DatabaseField
    private String toUserId;
    @DatabaseField
    private long timeSend;
    /**
     * createWillSendMessage leaves this at 0; the request's progress is set afterwards through
     * setState.
     */
    @DatabaseField
    private int state;
    @DatabaseField
    private boolean mySend;
    @DatabaseField
    private int unRead;

    /** A message from self to friend, not yet sent. */
    public static NewFriendMessage createWillSendMessage(User self, int type, String content, Friend friend) {
        // The sender fills both ownerId and fromUserId, and the friend fills both userId and
        // toUserId, so the row is keyed by the other user from the owner's side.
        NewFriendMessage m = new NewFriendMessage();
        m.ownerId = self.getUserId();
        m.fromUserId = self.getUserId();
        m.fromUserName = self.getNickName();
        m.userId = friend.getUserId();
        m.toUserId = friend.getUserId();
        m.nickName = friend.getNickName();
        m.type = type;
        m.content = content;
        m.mySend = true;
        // A random UUID with its four dashes removed, leaving 32 hexadecimal characters.
        m.packetId = UUID.randomUUID().toString().replaceAll("-", "");
        m.timeSend = TimeUtils.sk_time_current_time();
        return m;
    }

    /** The same, to a user known from the server (not yet a friend row). */
    public static NewFriendMessage createWillSendMessage(User self, int type, String content, User user) {
        // Only userId and nickName are copied, because those are the only Friend fields the other
        // overload reads. The Friend is not saved here.
        Friend friend = new Friend();
        friend.setUserId(user.getUserId());
        friend.setNickName(user.getNickName());
        return createWillSendMessage(self, type, content, friend);
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isMySend() {
        return mySend;
    }

    public void setMySend(boolean mySend) {
        this.mySend = mySend;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }
}
