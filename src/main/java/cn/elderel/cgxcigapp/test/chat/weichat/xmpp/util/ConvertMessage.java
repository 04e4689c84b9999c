package cn.elderel.cgxcigapp.test.chat.weichat.xmpp.util;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.MessageUtil;

/**
 * Roaming (history) messages that the chat shows as a tip line instead of themselves.
 */
public class ConvertMessage {
    /** The tip text for a withdrawn message (202), a red packet taken (83) or returned (86), a transfer taken (88); else "". */
    public static String convertSupportChatMessage(int type, String userId, ChatMessage message) {
        return MessageUtil.handlerGetLastSpecialMessage(0, type, userId, message.getFromUserId(),
                message.getFromUserName(), message.getFromUserName());
    }
}
