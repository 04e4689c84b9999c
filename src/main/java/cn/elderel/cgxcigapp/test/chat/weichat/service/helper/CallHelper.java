/*
 * Static helpers that set routing fields of a ChatMessage (objectId, serviceId, toId) at call
 * stages, or copy an incoming call's objectId into Intent extras; each returns early when its
 * guard value is null or empty.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.service.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.call.MessageEventCancelOrHangUp;
import cn.elderel.cgxcigapp.test.chat.weichat.call.MessageEventSipEVent;

public class CallHelper {
    //context获取
    public static Context getContext() {
        return MyApplication.getContext();
    }

    public static void visitorDial(ChatMessage message, String fromJid) {
        if (TextUtils.isEmpty(fromJid)) {
            return;
        }
        // objectId takes the message's own fromUserId and toId takes fromJid.
        message.setObjectId(message.getFromUserId());
        message.setToId(fromJid);
    }

    public static void incoming(MessageEventSipEVent event, Intent intent) {
        if (!TextUtils.isEmpty(event.message.getObjectId())) {
            // Both extras get the same objectId; if it is empty, neither key is put.
            intent.putExtra("fromuserid", event.message.getObjectId());
            intent.putExtra("realToId", event.message.getObjectId());
        }
    }

    public static void incoming(ChatMessage message, String fromuserid, String realToId) {
        if (TextUtils.isEmpty(fromuserid)) {
            return;
        }
        // Only fromuserid is checked; realToId is written even when null or empty, as in inCall.
        message.setServiceId(fromuserid);
        message.setToId(realToId);
    }

    public static void hangUp(ChatMessage message, MessageEventCancelOrHangUp event) {
        // The guard reads the message's serviceId; event.realToId is then written unchecked.
        if (TextUtils.isEmpty(message.getServiceId())) {
            return;
        }
        message.setToId(event.realToId);
    }

    public static void inCall(ChatMessage message, String fromuserid, String realToId) {
        if (TextUtils.isEmpty(fromuserid)) {
            return;
        }
        message.setServiceId(fromuserid);
        message.setToId(realToId);
    }

}
