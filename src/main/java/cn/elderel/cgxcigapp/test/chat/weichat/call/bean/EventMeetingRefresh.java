package cn.elderel.cgxcigapp.test.chat.weichat.call.bean;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;

/** A meeting control message from the server (types 180-196), for the meeting screens. */
public class EventMeetingRefresh {
    private final ChatMessage chatMessage;

    public EventMeetingRefresh(ChatMessage chatMessage) {
        this.chatMessage = chatMessage;
    }

    public ChatMessage getChatMessage() {
        return chatMessage;
    }
}
