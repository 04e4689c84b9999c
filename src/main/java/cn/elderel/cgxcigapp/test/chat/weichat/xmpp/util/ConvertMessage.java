package cn.elderel.cgxcigapp.test.chat.weichat.xmpp.util;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.MessageUtil;

/** The tip text of a roaming message that has no text form of its own (withdraw, red packet, ...). */
public class ConvertMessage {
    public static String convertSupportChatMessage(int type, String userId, ChatMessage message) {
        return MessageUtil.handlerGetLastSpecialMessage(0, type, userId, message.getFromUserId(),
                message.getFromUserName(), message.getFromUserName());
    }
}
