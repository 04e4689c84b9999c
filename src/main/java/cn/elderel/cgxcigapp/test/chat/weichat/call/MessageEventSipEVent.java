package cn.elderel.cgxcigapp.test.chat.weichat.call;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;

/**
 * A call signal from the other side (100/110 ring, 102/112, 103/113 cancel): touserid is the
 * caller (null for the signals that end a call), message the signal itself.
 */
public class MessageEventSipEVent {
    public final String touserid;
    public final ChatMessage message;

    public MessageEventSipEVent(String touserid, ChatMessage message) {
        this.touserid = touserid;
        this.message = message;
    }
}
