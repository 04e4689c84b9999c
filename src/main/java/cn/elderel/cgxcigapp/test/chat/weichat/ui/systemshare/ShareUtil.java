package cn.elderel.cgxcigapp.test.chat.weichat.ui.systemshare;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Turns what another app shares (ACTION_SEND / ACTION_SEND_MULTIPLE) into chat messages: text
 * becomes a text message (type 1); a stream is copied into the app's cache and becomes an image
 * (2), video (6) or file (9) message that still has to be uploaded.
 */
public class ShareUtil {

    /**
     * Fills message from the activity's ACTION_SEND intent. Returns true when there is nothing
     * that can be sent (the caller treats true as a failure).
     */
    public static boolean shareInit(Activity activity, ChatMessage message) {
        Intent intent = activity.getIntent();
        if (intent == null || !Intent.ACTION_SEND.equals(intent.getAction())) {
            return true;
        }
        Uri stream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (stream != null) {
            return !fillFile(activity, message, stream, intent.getType());
        }
        CharSequence text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        message.setType(1);
        message.setContent(text.toString());
        return false;
    }

    /**
     * The messages of an ACTION_SEND_MULTIPLE intent, one per stream (null when there are none or
     * a stream can't be read).
     */
    public static List<ChatMessage> multiShareInit(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null || !Intent.ACTION_SEND_MULTIPLE.equals(intent.getAction())) {
            return null;
        }
        ArrayList<Uri> streams = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        if (streams == null || streams.isEmpty()) {
            return null;
        }
        List<ChatMessage> list = new ArrayList<>(streams.size());
        for (Uri uri : streams) {
            ChatMessage message = new ChatMessage();
            message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
            TimeUtils.fillTimeSend(message);
            if (!fillFile(activity, message, uri, activity.getContentResolver().getType(uri))) {
                return null;
            }
            list.add(message);
        }
        return list;
    }

    private static boolean fillFile(Activity activity, ChatMessage message, Uri uri, String mime) {
        File file;
        try {
            file = FileUtil.createFileFromUri(activity, uri);
        } catch (Exception e) {
            Reporter.post("分享的文件读取失败", e);
            return false;
        }
        if (file == null || !file.exists()) {
            return false;
        }
        if (mime == null || mime.endsWith("/*")) {
            mime = FileUtil.getMimeFromFileName(file.getName());
        }
        if (mime != null && mime.startsWith("image/")) {
            message.setType(2);
        } else if (mime != null && mime.startsWith("video/")) {
            message.setType(6);
        } else {
            message.setType(9);
        }
        message.setFilePath(file.getAbsolutePath());
        message.setFileSize((int) file.length());
        message.setUpload(false);
        return true;
    }
}
