package cn.elderel.cgxcigapp.test.chat.weichat.call;

/**
 * Posted by a call screen when the call is cancelled or hung up here; ChatModule records it and
 * sends it to the other side (toUserId).
 */
public class MessageEventCancelOrHangUp {
    public final int type;
    public final String serviceId;
    public final String realToId;
    public final String toUserId;
    public final String content;
    public final int callTimeLen;

    public MessageEventCancelOrHangUp(int type, String serviceId, String realToId, String toUserId, String content, int callTimeLen) {
        this.type = type;
        this.serviceId = serviceId;
        this.realToId = realToId;
        this.toUserId = toUserId;
        this.content = content;
        this.callTimeLen = callTimeLen;
    }
}
