package cn.elderel.cgxcigapp.test.chat.weichat.call;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;

/**
 * The other side ended the call (103/104/113/114) or it was answered elsewhere (102/112).
 */
public class MessageHangUpPhone {
    public final ChatMessage chatMessage;

    public MessageHangUpPhone(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }
}
