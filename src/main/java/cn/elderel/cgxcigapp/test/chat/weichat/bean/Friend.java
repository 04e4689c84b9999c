/*
 * ORMLite entity for table tb_friend that fastjson also reads and writes. Each row belongs to one
 * ownerId and holds a contact's names, group data, list ordering and message-list summary. Fields
 * with @DatabaseField are columns; nickName1 and check have none, so they exist only on the object
 * and in JSON. Being Serializable, a whole row can be passed wherever a Serializable is expected.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A row of the owner's contact and conversation list: a friend, a group (roomFlag 1) or a
 * system account, with the last message shown in the message list and its unread count.
 */
@DatabaseTable(tableName = "tb_friend")
public class Friend implements Serializable {
    /**
     * Values for status; setStatus accepts any int, and these are the only ones named here.
     */
    public static final int STATUS_BLACKLIST = -1;
    public static final int STATUS_UNKNOW = 0;
    public static final int STATUS_ATTENTION = 1;
    public static final int STATUS_FRIEND = 2;
    public static final int STATUS_SYSTEM = 8;

    /**
     * The database generates it on insert and it is 0 before that; ORMLite matches rows by it on
     * update, and fastjson leaves it out.
     */
    @JSONField(serialize = false)
    @DatabaseField(generatedId = true)
    private int _id;
    /**
     * Required and indexed: the account whose list this row belongs to, so one contact can have a
     * row under each account.
     */
    @DatabaseField(canBeNull = false, index = true)
    private String ownerId;
    /**
     * Required; together with ownerId it identifies the contact within that account's list.
     */
    @DatabaseField(canBeNull = false)
    private String userId;
    @DatabaseField
    private String nickName;
    @DatabaseField
    private String remarkName;
    @DatabaseField
    private int roomFlag;
    @DatabaseField
    private String roomId;
    @DatabaseField
    private String content;
    @DatabaseField
    private int type;
    @DatabaseField
    private long timeSend;
    @DatabaseField
    private int unReadNum;
    @DatabaseField
    private int status;
    @DatabaseField
    private long topTime;
    /**
     * A double, unlike the other numbers here, so fractional values are kept.
     */
    @DatabaseField
    private double chatRecordTimeOut;
    @DatabaseField
    private long maxSeqNo;
    @DatabaseField
    private long joinSeqNo;
    // The name the uni-app pages send for a user they want to add.
    private String nickName1;
    /** For a group: the user's role in it (1 owner, 2 manager, 3 member). */
    @DatabaseField
    private int roomRole;
    /** For a group: its public key for secure chat (empty when it has none). */
    @DatabaseField
    private String publicKeyRSARoom;
    /** Picked in a selection list (not stored). */
    private boolean check;

    public int getRoomRole() {
        return roomRole;
    }

    public void setRoomRole(int roomRole) {
        this.roomRole = roomRole;
    }

    public String getPublicKeyRSARoom() {
        return publicKeyRSARoom;
    }

    public void setPublicKeyRSARoom(String publicKeyRSARoom) {
        this.publicKeyRSARoom = publicKeyRSARoom;
    }

    /**
     * check is not a column, so a row read from the table starts with it false.
     */
    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /** 1: one of the user's own other devices (chat "我的设备"). */
    @DatabaseField
    private int isDevice;

    /**
     * An int column, so rows where it was never set read as 0, meaning not a device.
     */
    public int getIsDevice() {
        return isDevice;
    }

    public void setIsDevice(int isDevice) {
        this.isDevice = isDevice;
    }

    /**
     * remarkName wins unless it is null or empty: remark "" with nickname "Tom" gives "Tom".
     * Returns null when neither is set.
     */
    public String getShowName() {
        return TextUtils.isEmpty(remarkName) ? nickName : remarkName;
    }

    public int get_id() {
        return _id;
    }

    /**
     * Setting it points ORMLite's update or delete at an existing row.
     */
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

    /**
     * Not stored, so the value is lost when the row is read back from the table.
     */
    public String getNickName1() {
        return nickName1;
    }

    public void setNickName1(String nickName1) {
        this.nickName1 = nickName1;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public int getRoomFlag() {
        return roomFlag;
    }

    /**
     * roomRole and publicKeyRSARoom apply only when this is 1.
     */
    public void setRoomFlag(int roomFlag) {
        this.roomFlag = roomFlag;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Stored as given; nothing here limits it to the STATUS_ constants.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public long getTopTime() {
        return topTime;
    }

    public void setTopTime(long topTime) {
        this.topTime = topTime;
    }

    public double getChatRecordTimeOut() {
        return chatRecordTimeOut;
    }

    public void setChatRecordTimeOut(double chatRecordTimeOut) {
        this.chatRecordTimeOut = chatRecordTimeOut;
    }

    public long getMaxSeqNo() {
        return maxSeqNo;
    }

    public void setMaxSeqNo(long maxSeqNo) {
        this.maxSeqNo = maxSeqNo;
    }

    public long getJoinSeqNo() {
        return joinSeqNo;
    }

    public void setJoinSeqNo(long joinSeqNo) {
        this.joinSeqNo = joinSeqNo;
    }
}
