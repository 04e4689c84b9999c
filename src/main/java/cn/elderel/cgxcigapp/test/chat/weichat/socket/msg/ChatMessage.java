/*
 * Wire form of a chat message, converted to and from the stored message through fastjson by
 * matching field names, with routing kept in the inherited messageHead. of builds an outgoing
 * message from a stored one and gives it a new head. toChatMessage goes the other way and copies
 * the head's id, sender and receiver onto the stored message. Fields present on only one side are
 * dropped in either direction.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.socket.msg;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

/**
 * A chat message on the connection: the head, and the fields of the stored message
 * (bean.message.ChatMessage) under the same names. seqNo is the group's running number.
 */
public class ChatMessage extends AbstractMessage {
    private int type;
    private String content;
    private String fromUserName;
    private String objectId;
    private String serviceId;
    private String toId;
    private String filePath;
    private int fileSize;
    private int timeLen;
    private long timeSend;
    /**
     * Stays -1 when the parsed JSON has no deleteTime key.
     */
    private long deleteTime = -1;
    private int isReadDel;
    private String location_x;
    private String location_y;
    private String other;
    private long seqNo;

    /** The message to send for a stored one, to a user (chatType 1) or group (2). */
    public static ChatMessage of(cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage m,
                                 String from, String to, int chatType) {
        // The stored message's own JSON fills every same-named field here. The head is set
        // afterwards, so from, to and chatType come from the arguments and the message id from the
        // stored packet id.
        ChatMessage c = JSON.parseObject(m.toJsonString(), ChatMessage.class);
        c.messageHead = new MessageHead(from, to, chatType, m.getPacketId());
        return c;
    }

    /** The message to store: packet id, sender and receiver from the head. */
    public cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage toChatMessage() {
        // JSON.toJSON serializes through the getters. getMessageId is excluded by its annotation,
        // so only messageHead has to be removed before the object is mapped onto the stored class.
        JSONObject o = (JSONObject) JSON.toJSON(this);
        o.remove("messageHead");
        cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage m =
                o.toJavaObject(cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage.class);
        // The stored message takes its packet id and both user ids only from the head, so a head
        // whose fields are null stores null ids.
        m.setPacketId(messageHead.getMessageId());
        m.setFromUserId(messageHead.getFrom());
        m.setToUserId(messageHead.getTo());
        return m;
    }

    /**
     * Kept out of serialization, so toBytes emits no top-level messageId beside the head's copy,
     * and toChatMessage does not map one.
     */
    @JSONField(serialize = false)
    public String getMessageId() {
        return messageHead.getMessageId();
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

    public String getFromUserName() {
        return fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }

    public int getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public long getTimeSend() {
        return timeSend;
    }

    public void setTimeSend(long timeSend) {
        this.timeSend = timeSend;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public int getIsReadDel() {
        return isReadDel;
    }

    public void setIsReadDel(int isReadDel) {
        this.isReadDel = isReadDel;
    }

    public String getLocation_x() {
        return location_x;
    }

    public void setLocation_x(String location_x) {
        this.location_x = location_x;
    }

    public String getLocation_y() {
        return location_y;
    }

    public void setLocation_y(String location_y) {
        this.location_y = location_y;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    public long getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(long seqNo) {
        this.seqNo = seqNo;
    }
}
