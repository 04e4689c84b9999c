/*
 * Serves as the ORMLite row of one conversation table, as the object fastjson writes and parses,
 * and as the in-memory message the chat code passes around. Annotated fields are stored; the three
 * transient fields live only in memory. Copies come in three forms: cloneAll is a shallow copy of
 * every field, clone(boolean) resets the row id and can drop the local file, and the String
 * constructor rebuilds a message from JSON by copying each field of a parsed instance. Members
 * marked serialize=false keep the row id and derived values out of the JSON form.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.bean.message;

import android.content.Context;

import cn.elderel.cgxcigapp.test.chat.weichat.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;

/**
 * One chat message, stored in the table of its conversation (ChatMessageDao). timeSend is in
 * milliseconds of server time; deleteTime in seconds, -1 for never.
 */
public class ChatMessage implements Cloneable {
    /**
     * Excluded from JSON, so a message rebuilt from toJsonString output has _id 0 and counts as a
     * new row.
     */
    @JSONField(serialize = false)
    @DatabaseField(generatedId = true)
    private int _id;
    /**
     * packetId is unique within a table, so saving a second message with the same id into the same
     * conversation table is rejected.
     */
    @DatabaseField(unique = true)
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
    private String toId;
    @DatabaseField
    private String objectId;
    @DatabaseField
    private String serviceId;
    @DatabaseField
    private String filePath;
    /**
     * An int, so values above 2,147,483,647 don't fit.
     */
    @DatabaseField
    private int fileSize;
    @DatabaseField
    private int timeLen;
    /**
     * Indexed so that queries which order or filter by send time can use the index.
     */
    @DatabaseField(index = true)
    private long timeSend;
    /**
     * Starts at -1 on every new object; the JSON constructor then takes whatever value the parsed
     * message holds.
     */
    @DatabaseField
    private long deleteTime = -1;
    @DatabaseField
    private boolean mySend;
    @DatabaseField
    private boolean sendRead;
    @DatabaseField
    private int isReadDel;
    @DatabaseField
    private int messageState;
    @DatabaseField
    private String location_x;
    @DatabaseField
    private String location_y;
    @DatabaseField
    private boolean upload;
    @DatabaseField
    private int uploadSchedule;
    @DatabaseField
    private String other;
    /** The message's text translated, shown under it; null for none. */
    @DatabaseField
    private String translation;
    @DatabaseField
    private String toUserName;
    /** For a request message (company join): it has been handled. */
    @DatabaseField
    private boolean download;

    public ChatMessage() {
    }

    /** A message from its JSON form (as a forwarded chat record carries each message). */
    public ChatMessage(String json) {
        // Parses into a throwaway instance first, because a constructor can't assign this.
        // fastjson fills that instance, and the loop below copies it over.
        ChatMessage m = JSON.parseObject(json, ChatMessage.class);
        // Copies every instance field declared in ChatMessage, including the transient ones and
        // _id, so any field declared in the class is copied without being listed here. If parsing
        // yields null, f.get throws NullPointerException, and a failed access is rethrown as
        // IllegalStateException.
        for (java.lang.reflect.Field f : ChatMessage.class.getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                try {
                    f.setAccessible(true);
                    f.set(this, f.get(m));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    /** timeSend as a double (the unit of the chat screens' search time). */
    @JSONField(serialize = false)
    public double getDoubleTimeSend() {
        // Widens the long to a double; millisecond times stay exact because they are far below
        // 2^53. serialize=false keeps a doubleTimeSend key out of the JSON.
        return timeSend;
    }
    /** 1 once the file of the message has expired on the server. */
    @DatabaseField
    private int isExpired;

    /** A copy for another conversation; withFile false leaves the local file out. */
    public ChatMessage clone(boolean withFile) {
        // Starts from a shallow copy, so strings are shared and every other field, transient ones
        // included, carries over; packetId is kept as it is.
        ChatMessage c = cloneAll();
        // 0 makes ORMLite generate a new id when the copy is inserted, instead of clashing with
        // the source row.
        c._id = 0;
        // Without the file, the copy has no local path, and code that checks upload sees false
        // with progress 0.
        if (!withFile) {
            c.filePath = null;
            c.upload = false;
            c.uploadSchedule = 0;
        }
        return c;
    }

    public ChatMessage cloneAll() {
        try {
            // ChatMessage implements Cloneable, so Object.clone cannot throw here; the
            // AssertionError only marks that impossible case.
            return (ChatMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    public String toJsonString() {
        // Leaves out _id, getDoubleTimeSend and getMessageId, which are marked serialize=false,
        // and skips transient fields under fastjson's default settings.
        return JSON.toJSONString(this);
    }

    public int get_id() {
        return _id;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    /** The id the server knows the message by: its packet id. */
    @JSONField(serialize = false)
    public String getMessageId() {
        // Returns the same string as getPacketId; serialize=false keeps it from being written
        // twice in JSON.
        return packetId;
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

    public String getToId() {
        return toId;
    }

    public void setToId(String toId) {
        this.toId = toId;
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

    public boolean isMySend() {
        return mySend;
    }

    public void setMySend(boolean mySend) {
        this.mySend = mySend;
    }

    public boolean isSendRead() {
        return sendRead;
    }

    public void setSendRead(boolean sendRead) {
        this.sendRead = sendRead;
    }

    /** True for a message that is deleted once read (isReadDel 1). */
    public boolean getIsReadDel() {
        // Only 1 counts; 0 and every other value give false.
        return isReadDel == 1;
    }

    public void setIsReadDel(int isReadDel) {
        this.isReadDel = isReadDel;
    }

    public int getMessageState() {
        return messageState;
    }

    public void setMessageState(int messageState) {
        this.messageState = messageState;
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

    public boolean isUpload() {
        return upload;
    }

    public void setUpload(boolean upload) {
        this.upload = upload;
    }

    public int getUploadSchedule() {
        return uploadSchedule;
    }

    public void setUploadSchedule(int uploadSchedule) {
        this.uploadSchedule = uploadSchedule;
    }

    /** What the message shows where only its text can be (a quote, a notice). */
    public String getSimpleContent(Context ctx) {
        // Delegates to StringUtils.getMessageContent, passing only the message.
        return StringUtils.getMessageContent(this);
    }

    public String getTranslation() {
        return translation;
    }

    public void setTranslation(String translation) {
        this.translation = translation;
    }

    public int getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(int isExpired) {
        this.isExpired = isExpired;
    }

    public String getOther() {
        return other;
    }

    public void setOther(String other) {
        this.other = other;
    }

    /** Sent to a group (room) rather than to one user; not stored. */
    private transient boolean group;
    /** The content has been decrypted already; not stored. */
    private transient boolean decrypted;

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isDecrypted() {
        return decrypted;
    }

    public void setDecrypted(boolean decrypted) {
        this.decrypted = decrypted;
    }

    /** How often the message is sent again while unanswered; not stored. */
    private transient int reSendCount;

    /**
     * Shallow copies keep this count, so a clone carries on from the original's number of resends.
     */
    public int getReSendCount() {
        return reSendCount;
    }

    public void setReSendCount(int reSendCount) {
        this.reSendCount = reSendCount;
    }
}
