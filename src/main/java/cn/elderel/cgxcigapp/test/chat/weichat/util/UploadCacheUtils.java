package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.Context;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;

/**
 * The local copy of a message's file: the file a sent message was made from, which shows before
 * (and instead of) downloading its uploaded copy.
 */
public class UploadCacheUtils {
    public static String get(Context ctx, ChatMessage message) {
        return message.getFilePath();
    }
}
