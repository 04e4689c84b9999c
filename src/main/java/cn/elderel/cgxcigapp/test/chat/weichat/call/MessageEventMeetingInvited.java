package cn.elderel.cgxcigapp.test.chat.weichat.call;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;

/**
 * An invitation into a meeting: type is the meeting kind (3 voice, 4 video, 6 talk, 9 live),
 * message the invitation (filePath the room).
 */
public class MessageEventMeetingInvited {
    public final int type;
    public final ChatMessage message;

    public MessageEventMeetingInvited(int type, ChatMessage message) {
        this.type = type;
        this.message = message;
    }
}
