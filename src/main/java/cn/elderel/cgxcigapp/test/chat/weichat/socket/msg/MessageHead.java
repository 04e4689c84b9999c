/*
 * A plain mutable bean that fastjson can fill through the no-argument constructor and setters,
 * while the four-argument constructor builds a head for sending.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.socket.msg;

/**
 * Who a message is from and to, whether to a user (chatType 1) or a group (2), and its id.
 */
public class MessageHead {
    public static final int CHAT_TYPE_SINGLE = 1;
    public static final int CHAT_TYPE_GROUP = 2;

    private String from;
    private String to;
    /**
     * A head parsed from JSON without a chatType key stays 1, a single chat.
     */
    private int chatType = CHAT_TYPE_SINGLE;
    /**
     * ChatMessage.of fills this from the stored packet id, and toChatMessage writes it back as the
     * packet id.
     */
    private String messageId;

    public MessageHead() {
    }

    public MessageHead(String from, String to, int chatType, String messageId) {
        this.from = from;
        this.to = to;
        this.chatType = chatType;
        this.messageId = messageId;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }
}
