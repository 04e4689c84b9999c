package cn.elderel.cgxcigapp.test.chat.weichat.call;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;

/**
 * The other side is in a call (124 busy) or still in this call (123 ping).
 */
public class MessageCallingEvent {
    public final ChatMessage chatMessage;

    public MessageCallingEvent(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }
}
