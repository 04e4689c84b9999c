package cn.elderel.cgxcigapp.test.chat.weichat.xmpp.listener;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;

/**
 * Told of each new message of a conversation and of the send state of messages sent here.
 */
public interface ChatMessageListener {
    /** The message (packetId) was sent (1) or failed (2). */
    void onMessageSendStateChange(int messageState, String packetId);

    /** A new message in the conversation with fromUserId (a group's jid when isGroupMsg). */
    boolean onNewMessage(String fromUserId, ChatMessage message, boolean isGroupMsg);
}
