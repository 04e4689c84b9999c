package cn.elderel.cgxcigapp.test.chat.weichat.call;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;

/**
 * The other side switched the call between voice and video (125).
 */
public class MessageCallTypeChange {
    public final ChatMessage chatMessage;

    public MessageCallTypeChange(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }
}
