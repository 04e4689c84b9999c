/*
 * Stores incoming company join-request messages (type 320) under the fixed conversation id "999".
 * An earlier request with the same sender and objectId is updated in place instead of being added
 * again. Each such message then sets a preference flag and sends an app broadcast; other types are
 * ignored.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.xmpp.util;

import android.content.Intent;
import android.text.TextUtils;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PreferenceUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class HandleCompanyMessage {

    /**
     * Conversation id used both to look up earlier requests and to store new ones.
     */
    private static final String USER_ID = "999";

    public static void handleMessage(final String loginUserId,
                                     ChatMessage chatMessage) {
        // 如果收到公司申请加入的消息，改变入口状态
        if (chatMessage.getType() == 320) {
            // 1、判断数据库 是否已经存在
            ArrayList<ChatMessage> chatMessageList = new ArrayList<>();
            // Reads stored messages of that conversation, passing the current time and 1000 to the
            // query, then keeps only those from the same sender.
            List<ChatMessage> oneGroupChatMessages = ChatMessageDao.getInstance()
                    .getOneGroupChatMessages(chatMessageList,loginUserId,USER_ID, TimeUtils.sk_time_current_time(),1000);

            List<ChatMessage> chatMessageList2 = new ArrayList<>();
            for(ChatMessage chatMessage2:oneGroupChatMessages){
                if(TextUtils.equals(chatMessage2.getFromUserId(),chatMessage.getFromUserId())){
                    chatMessageList2.add(chatMessage2);
                }
            }

            // Reuse requires the same sender and the same objectId; for example, a second request
            // from the same sender with a different objectId is saved as a new message.
            if(chatMessageList2.size()>0){
                ChatMessage oldChatMessage = null;
                for(ChatMessage chatMessage3:chatMessageList2){
                    if(TextUtils.equals(chatMessage3.getObjectId(),chatMessage.getObjectId())){
                        oldChatMessage = chatMessage3;
                        break;
                    }
                }
                // 有一样的
                if(oldChatMessage != null){
                    // The matched row, found by its packetId, receives the new content and send
                    // time, so no second row is saved.
                    ChatMessageDao.getInstance().updateMessageCompanyApply(loginUserId,
                            USER_ID,
                            false,
                            chatMessage.getContent(),
                            chatMessage.getTimeSend(),
                            oldChatMessage.getPacketId());
                }else{
                    ChatMessageDao.getInstance().saveNewSingleChatMessage(loginUserId,
                            USER_ID, chatMessage);
                }

            }else{
                ChatMessageDao.getInstance().saveNewSingleChatMessage(loginUserId,
                        USER_ID, chatMessage);
            }

            // The flag and broadcast follow every 320 message, whether it was updated or newly
            // saved.
            PreferenceUtils.putBoolean(MyApplication.getContext(), "company_apply_join_msg", true);
            MyApplication.getContext().sendBroadcast(new Intent("cn.elderel.cgxcigapp.test.action.company_apply_join_msg"));
        }
    }
}
