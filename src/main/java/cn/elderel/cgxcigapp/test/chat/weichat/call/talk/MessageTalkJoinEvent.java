/*
 * Carries the ChatMessage of a talk-join event, in a public field set by the constructor.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.talk;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;

public class MessageTalkJoinEvent {

    public ChatMessage chatMessage;

    public MessageTalkJoinEvent(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }
}
