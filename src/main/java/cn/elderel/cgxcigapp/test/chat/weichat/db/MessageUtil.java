/*
 * Static helpers that decide which chat message types may be forwarded, collected, counted in
 * sequence, marked unread or prefixed with a sender name, and that build new ChatMessage objects
 * for tips, meeting invites, shares, files and auto-delete notices. Every generator follows the
 * same order: fill type and payload fields, set a random 32-character packet id, stamp the send
 * time with TimeUtils.fillTimeSend, then save through ChatMessageDao.saveNewSingleChatMessage.
 * Only after that save returns true do they notify ListenerManager or open InstantMessageActivity.
 * The filter methods rewrite a message in place so that other code sees a plain text or tip
 * version.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.db;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.AppConstant;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Share;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.circle.PublicMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.collection.Message;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomCard;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.ChatroomMeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.call.bean.MeetingRecord;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.ChatMessageDao;
import cn.elderel.cgxcigapp.test.chat.weichat.db.dao.FriendDao;
import cn.elderel.cgxcigapp.test.chat.weichat.helper.ImageLoadHelper;
import cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud.CloudDiskFile;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.CoreManager;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.message.InstantMessageActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.util.BitmapUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.DateFormatUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.PreferenceUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.StringUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.TimeUtils;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.ListenerManager;
import cn.elderel.cgxcigapp.test.chat.weichat.xmpp.util.ConvertMessage;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.util.UUID;

/**
 * Stateless holder; every member is static and works only on the arguments and the application
 * context from MyApplication.
 */
public class MessageUtil {

    /**
     * 允许转发
     */
    public static boolean allowForward(ChatMessage message) {
        // A read-then-delete message is refused before any type check, so even otherwise
        // forwardable types such as 1 return false when this flag is set.
        if (message.getIsReadDel()) {
            // 阅后即焚消息，不支持转发
            return false;
        }
        // Rejects a fixed set of type codes; any type not matched by this switch, the range below
        // or the second switch falls through to true.
        switch (message.getType()) {
            case 28:
            case 29:
            case 60:
                return false;
        }

        // Both bounds are inclusive, so 100 and 122 are refused while 99 and 123 pass on to the
        // next switch.
        if (message.getType() >= 100 && message.getType() <= 122) {
            return false;
        }

        // For example, type 2 misses every check and returns true, while type 41 is refused here.
        switch (message.getType()) {
            case 804:
            case 40:
            case 41:
            case 189:
                return false;
        }
        return true;
    }

    /**
     * Answers whether a message may be collected, in two stages: first a type whitelist, then a
     * non-empty content check that skips types 82, 1 and 94.
     */
    public static boolean allowCollection(ChatMessage message) {
        if (message.getIsReadDel()) {
            // 阅后即焚消息，不支持收藏
            return false;
        }
        // Type 9 passes the whitelist only when its object id is empty, so a file message that
        // carries an object id is refused.
        boolean file = message.getType() == 9;
        if (message.getType() != 1
                && message.getType() != 94
                && message.getType() != 2
                && message.getType() != 3
                && message.getType() != 4
                && message.getType() != 6
                && !(file && TextUtils.isEmpty(message.getObjectId()))
                && message.getType() != 82) {
            // Any type outside the whitelist stops here, for example type 5 returns false.
            return false;
        }
        // The second stage returns false only for whitelisted types other than 82, 1 and 94 whose
        // content is null or empty; for example, type 2 with empty content gives false, while type
        // 1 with empty content gives true.
        return !(message.getType() != 82
                && message.getType() != 1
                && message.getType() != 94
                && TextUtils.isEmpty(message.getContent()));
    }

    /**
     * 过滤一些没有文字版本的消息，使全平台都支持
     */
    public static void messageFilter(ChatMessage message) {
        // Any type not in this list has its content replaced by a text rendering and is turned
        // into type 1. Listed types are left untouched.
        if (message.getType() != 1
                && message.getType() != 2
                && message.getType() != 3
                && message.getType() != 4
                && message.getType() != 5
                && message.getType() != 6
                && message.getType() != 8
                && message.getType() != 9
                && message.getType() != 40
                && message.getType() != 41
                && message.getType() != 46
                && message.getType() != 47
                && message.getType() != 70
                && message.getType() != 77
                && message.getType() != 80
                && message.getType() != 81
                && message.getType() != 82
                && message.getType() != 85
                && message.getType() != 87
                && message.getType() != 94
                && message.getType() != 1001
                && message.getType() != 10001) {
            // The text is computed from the message while it still carries its original type;
            // setType runs after it, so the helper sees the original type.
            message.setContent(StringUtils.getMessageContent(message));
            message.setType(1);
        }
    }

    /**
     * 特别处理部分漫游消息
     */
    public static void handleRoamingSpecialMessage(ChatMessage chatMessage) {
        // The converted text comes from ConvertMessage using the current user's id from
        // CoreManager.requireSelf.
        String content = ConvertMessage.convertSupportChatMessage(chatMessage.getType(), CoreManager.requireSelf(MyApplication.getContext()).getUserId(), chatMessage);
        // A null or empty conversion leaves the message unchanged; otherwise the message becomes a
        // type 10 message whose content is the converted text.
        if (!TextUtils.isEmpty(content)) {
            chatMessage.setType(10);
            chatMessage.setContent(content);
        }
    }

    /**
     * 获取某些特殊消息的提示文字
     *
     * @param type          消息类型
     * @param fromUserId    发送用户ID
     * @param from_nickName 用户昵称
     */
    public static String handlerGetLastSpecialMessage(int location_y, int type, String userId, String fromUserId, String from_nickName, String fromNickName) {
        // Builds a one-line summary only for types 202, 83, 86 and 88; any other type gives an
        // empty string and not null.
        String lastContent;
        if (type == 202) { // 撤回消息
            // Comparing the sender with the current user chooses between the first-person wording
            // and the wording that uses the sender's nickname.
            if (TextUtils.equals(fromUserId, userId)) {
                lastContent = MyApplication.getContext().getString(R.string.message_user_i) + " " + MyApplication.getInstance().getString(R.string.other_with_draw);
            } else {
                lastContent = from_nickName + " " + MyApplication.getInstance().getString(R.string.other_with_draw);
            }
        } else if (type == 83) { // 红包领取
            if (TextUtils.equals(fromUserId, userId)) {
                // When the current user is the sender, the resource is filled with fromNickName;
                // the other branch uses from_nickName plus the localized "you" string.
                lastContent = MyApplication.getContext().getString(R.string.red_received_self, fromNickName);
            } else {
                lastContent = MyApplication.getContext().getString(R.string.tip_receive_red_packet_place_holder, from_nickName, MyApplication.getContext().getString(R.string.you));
            }
        } else if (type == 86) {// 红包退款
            // Type 86 uses the same text whoever sent it.
            lastContent = MyApplication.getContext().getString(R.string.tip_red_back);
        } else if (type == 88) {
            if (TextUtils.equals(fromUserId, userId)) {
                lastContent = MyApplication.getContext().getString(R.string.transfer_received_self);
            } else {
                lastContent = MyApplication.getContext().getString(R.string.transfer_received);
            }
        } else {
            lastContent = "";
        }
        return lastContent;
    }

    /**
     * 生成提示消息
     */
    public static void generateTipMessage(final String fromUserId, final String toUserId, final String msg, final boolean isHided) {
        // The tip is typed 10, which markUnRead treats as not counting as unread.
        final ChatMessage message = new ChatMessage();
        message.setType(10);
        message.setContent(msg);
        // A random UUID with its four dashes removed gives a 32-character packet id; the same
        // scheme is used by every generator here.
        message.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        TimeUtils.fillTimeSend(message);
        // The listener is notified only when the save returns true, so a failed save raises no
        // new-message event.
        if (ChatMessageDao.getInstance().saveNewSingleChatMessage(fromUserId, toUserId, message)) {
            ListenerManager.getInstance().notifyNewMesssage(fromUserId, toUserId, message, isHided);
        }
    }

    /**
     * 生成电话会议被邀请消息
     */
    public static String generateInviteJoinMeetingMessage(final String fromUserId, final int type, final String roomId, final String fromUserName) {
        // Builds the invite as type 42 and saves it, without notifying any listener, under the
        // conversation with the fixed id "10010"; it returns the packet id or null when the save
        // fails.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(42);
        // The meeting type is stored in the file size field: 4 maps to 1, 6 to 2, 9 to 3, 12 to 4,
        // and any other value to 0.
        if (type == 4) {
            chatMessage.setFileSize(1);
        } else if (type == 6) {
            chatMessage.setFileSize(2);
        } else if (type == 9) {
            chatMessage.setFileSize(3);
        } else if (type == 12) {
            chatMessage.setFileSize(4);
        } else {
            chatMessage.setFileSize(0);
        }
        // Content is built after the file size is set, so the helper that builds the invite text
        // receives the mapped value.
        chatMessage.setContent(StringUtils.getMeetingInviteMessageContent(chatMessage));
        // The room id travels in the file path field and the inviter's name in the object id
        // field.
        chatMessage.setFilePath(roomId);
        chatMessage.setObjectId(fromUserName);

        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        TimeUtils.fillTimeSend(chatMessage);
        if (ChatMessageDao.getInstance().saveNewSingleChatMessage(fromUserId, "10010", chatMessage)) {
            return chatMessage.getPacketId();
        } else {
            return null;
        }
    }

    /**
     * Saves a type 189 share of a meeting record under the conversation "10010" and returns its
     * packet id, or null when the save fails.
     */
    public static String generateShareMeetingMessage(final String fromUserId, final MeetingRecord body) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(189);
        // The user list is cleared on the caller's own record before serializing, so the JSON
        // content never includes it and the caller's object is changed too.
        body.setUserList(null);
        chatMessage.setContent(com.alibaba.fastjson.JSON.toJSONString(body));
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        Context ctx = MyApplication.getContext();
        String userName = CoreManager.requireSelf(ctx).getNickName();
        // The preview text in the other field is the current user's nickname, a colon and a fixed
        // localized phrase.
        chatMessage.setOther(userName + ": " + ctx.getString(R.string.message_reserve_meeting_share));
        TimeUtils.fillTimeSend(chatMessage);
        if (ChatMessageDao.getInstance().saveNewSingleChatMessage(fromUserId, "10010", chatMessage)) {
            return chatMessage.getPacketId();
        } else {
            return null;
        }
    }

    /**
     * Same save-and-return pattern as above for a type 61 chatroom invite; the record title goes
     * in the file path and a JSON ChatroomCard built from the record goes in the object id.
     */
    public static String generateInviteJoinChatroomMessage(final String fromUserId, final ChatroomMeetingRecord record) {
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(61);
        chatMessage.setContent(MyApplication.getContext().getString(R.string.message_chatroom_invite));
        chatMessage.setFilePath(record.getTitle());
        String extra = JSON.toJSONString(new ChatroomCard(record));
        chatMessage.setObjectId(extra);
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        TimeUtils.fillTimeSend(chatMessage);
        if (ChatMessageDao.getInstance().saveNewSingleChatMessage(fromUserId, "10010", chatMessage)) {
            return chatMessage.getPacketId();
        } else {
            return null;
        }
    }

    /**
     * 生成会议开始的消息
     */
    public static ChatMessage generateMeetingStartMessage(String roomId, int type) {
        // Builds a meeting-start message for a room, saves a type 10 tip copy of it, and returns
        // the original with its meeting type.
        ChatMessage chatMessage = new ChatMessage();
        // 根据会议类型设置消息类型
        if (type == 3) {
            // Meeting type 3 maps to 127, 4 to 126, 9 to 157 and any other value to 138; the
            // content branch further down is keyed on these codes.
            chatMessage.setType(127);
        } else if (type == 4) {
            chatMessage.setType(126);
        } else if (type == 9) {
            chatMessage.setType(157);
        } else {
            chatMessage.setType(138);
        }

        chatMessage.setFromUserId(CoreManager.requireSelf(MyApplication.getContext()).getUserId());
        chatMessage.setFromUserName(CoreManager.requireSelf(MyApplication.getContext()).getNickName());
        chatMessage.setToUserId(roomId);

        Friend friend = FriendDao.getInstance().getFriend(
                CoreManager.requireSelf(MyApplication.getContext()).getUserId(), roomId);
        // With no stored friend entry for the room, the delete time is left as the constructor set
        // it.
        if (friend != null) {
            // Both -1 and 0 mean the record timeout is off and give a delete time of -1.
            if (friend.getChatRecordTimeOut() != -1.0
                    && friend.getChatRecordTimeOut() != 0.0) {
                // 当前时间加上消息保存天数
                long autoDelDate = TimeUtils.sk_time_current_time() / 1000
                        + (long) (friend.getChatRecordTimeOut() * 24 * 60 * 60);
                // The time is the current time divided by 1000 plus the timeout in days as
                // seconds; for example, a timeout of 7 adds 604800 and a timeout of 0.5 adds
                // 43200.
                chatMessage.setDeleteTime(autoDelDate);
            } else {
                // 设置永不自动删除
                chatMessage.setDeleteTime(-1);
            }
        }
        chatMessage.setObjectId(roomId);

        // The same template fills in the sender's nickname and a label for the meeting kind; code
        // 138 falls to the final branch.
        if (chatMessage.getType() == 127) {
            chatMessage.setContent(MyApplication.getContext().getString(R.string.tip_meeting_start, chatMessage.getFromUserName(), MyApplication.getContext().getString(R.string.chat_audio_conference)));
        } else if (chatMessage.getType() == 126) {
            chatMessage.setContent(MyApplication.getContext().getString(R.string.tip_meeting_start, chatMessage.getFromUserName(), MyApplication.getContext().getString(R.string.chat_video_conference)));
        } else if (chatMessage.getType() == 157) {
            chatMessage.setContent(MyApplication.getContext().getString(R.string.tip_meeting_start, chatMessage.getFromUserName(), MyApplication.getContext().getString(R.string.live_call)));
        } else {
            chatMessage.setContent(MyApplication.getContext().getString(R.string.tip_meeting_start, chatMessage.getFromUserName(), MyApplication.getContext().getString(R.string.name_talk)));
        }
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        TimeUtils.fillTimeSend(chatMessage);
        // The clone is a separate object, so setting its type to 10 leaves the returned message
        // with its meeting type.
        ChatMessage tempMessage = chatMessage.clone(true);
        tempMessage.setType(10);
        // The tip copy is saved under the current user and the room id; listeners are notified
        // with the hidden flag true, and only after a successful save.
        if (ChatMessageDao.getInstance().saveNewSingleChatMessage(CoreManager.requireSelf(
                        MyApplication.getContext()).getUserId(), roomId,
                tempMessage)) {
            ListenerManager.getInstance().notifyNewMesssage(CoreManager.requireSelf(
                    MyApplication.getContext()).getUserId(), roomId, tempMessage, true);
        }
        // The original is returned whether or not the tip copy was saved.
        return chatMessage;
    }

    /**
     * 生成发送分享消息
     */
    public static ChatMessage generateShareMessage2Intent(Context ctx, String roomId, int commentId,
                                                          PublicMessage message, boolean isJump) {
        // Turns a published post into a chat message: posts matching the target-type check become
        // a type 46 share card, and the rest are converted by post type into text, image, audio,
        // video, file or type 82 messages.
        ChatMessage chatMessage = new ChatMessage();

        // Target types 1, 2 and 5 take the share-card path unless the post type is 8 or 9, which
        // always go to the direct conversion below.
        if ((message.getTargetType() == 1 || message.getTargetType() == 2 || message.getTargetType() == 5)
                && message.getType() != 8 && message.getType() != 9) {
            chatMessage.setType(46);
            // The sender id and name are the fixed value "10040" when commentId is 0 and "10020"
            // otherwise.
            chatMessage.setFromUserId(commentId == 0 ? "10040" : "10020");
            chatMessage.setFromUserName(commentId == 0 ? "10040" : "10020");
            Share share = new Share();
            share.setSource(commentId);
            share.setId(message.getMessageId());
            share.setPublisherName(message.getNickName());
            share.setText(message.getBody().getText());

            // A non-empty emoji id sets the share's collect flag to 1.
            if (!TextUtils.isEmpty(message.getEmojiId())) {
                share.setCollect(1);
            }

            if (commentId == 0) {
                // The share type is the post type minus one; for example, post type 4 gives share
                // type 3.
                share.setType(message.getType() - 1);
                if (message.getType() == 2) {
                    share.setImage(message.getFirstImageOriginal());
                } else if (message.getType() == 3) {
                    // Audio and video lengths come from the first entry of the post's audio or
                    // video list.
                    share.setTimeLen(message.getBody().getAudios().get(0).getLength());
                } else if (message.getType() == 4) {
                    share.setImage(message.getFirstImageOriginal());
                    share.setVideoUrl(message.getFirstVideo());
                    share.setTimeLen(message.getBody().getVideos().get(0).getLength());
                } else if (message.getType() == 5) {
                    // A stored file name is preferred; otherwise the part after the last slash of
                    // the first file path is used, so "a/b/c.pdf" gives "c.pdf".
                    String fileName = "";
                    if (!TextUtils.isEmpty(message.getFileName())) {
                        fileName = message.getFileName();
                    } else {
                        try {
                            fileName = message.getFirstFile().substring(message.getFirstFile().lastIndexOf('/') + 1);
                        } catch (Exception e) {
                            // If taking the substring throws, for example when the first file path
                            // is null, the post's file name is used as it stands.
                            fileName = message.getFileName();
                        }
                    }
                    share.setFileName(fileName);
                } else if (message.getType() == 6) {
                    share.setImage(message.getBody().getSdkIcon());
                }
            } else {
                // Any non-zero commentId fills the share from the first image and the first video,
                // whatever the post type is.
                share.setImage(message.getFirstImageOriginal());
                share.setVideoUrl(message.getBody().getVideos().get(0).getOriginalUrl());
                share.setTimeLen(message.getBody().getVideos().get(0).getLength());
            }
            chatMessage.setContent(Share.share2Json(share));
            chatMessage.setToUserId(roomId);
            chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
            TimeUtils.fillTimeSend(chatMessage);
            // With isJump false nothing is saved; when isJump is true, the activity opens only
            // after a successful save. The message is returned in both cases.
            if (isJump && ChatMessageDao.getInstance().saveNewSingleChatMessage(roomId, chatMessage.getFromUserId(), chatMessage)) {
                // The activity receives the sender id and packet id as the extras "fromUserId" and
                // "messageId".
                Intent intent = new Intent(ctx, InstantMessageActivity.class);
                intent.putExtra("fromUserId", chatMessage.getFromUserId());
                intent.putExtra("messageId", chatMessage.getPacketId());
                ctx.startActivity(intent);
            }
            return chatMessage;
        }

        // Direct conversions use the fixed sender id and name "10010".
        chatMessage.setFromUserId("10010");
        chatMessage.setFromUserName("10010");

        // type
        if (message.getType() == 1) {
            chatMessage.setType(1);
            chatMessage.setContent(message.getBody().getText());

        } else if (message.getType() == 2 || message.getType() == 8) {
            // With isJump, images are handed to generateImageMessage2Intent, which loads the file,
            // saves the message and opens the chat itself, so this method returns null.
            if (isJump) {
                generateImageMessage2Intent(ctx, roomId, message.getFirstImageOriginal());
                return null;
            }

            chatMessage.setType(2);
            chatMessage.setContent(message.getFirstImageOriginal());
            // Image width and height are stored as strings in the location fields.
            chatMessage.setLocation_x(String.valueOf(message.getImgWidth()));
            chatMessage.setLocation_y(String.valueOf(message.getImgHeight()));

        } else if (message.getType() == 3) {
            chatMessage.setType(3);
            chatMessage.setContent(message.getFirstAudio());
            chatMessage.setTimeLen((int) message.getBody().getAudios().get(0).getLength());
        } else if (message.getType() == 4 || message.getType() == 9) {
            // Post types 4 and 9 both become chat type 6, carrying the first video.
            chatMessage.setType(6);
            chatMessage.setContent(message.getFirstVideo());
        } else if (message.getType() == 5) {
            // A file post becomes type 9, with the file name in the file path field and the first
            // file's size cast to int.
            chatMessage.setType(9);
            chatMessage.setContent(message.getFirstFile());
            chatMessage.setFilePath(message.getFileName());
            chatMessage.setFileSize((int) message.getBody().getFiles().get(0).getSize());
        } else if (message.getType() == 6) {
            // Post type 6 becomes type 82, whose content is a JSON Message built from the post's
            // SDK icon, title and URL.
            chatMessage.setType(82);
            Message weatherMessage = new Message();
            weatherMessage.setImg(message.getBody().getSdkIcon());
            weatherMessage.setTitle(message.getBody().getSdkTitle());
            weatherMessage.setUrl(message.getBody().getSdkUrl());
            chatMessage.setContent(JSON.toJSONString(weatherMessage));
        }


        // isReadDel
        if (message.getType() == 3
                || message.getType() == 2
                || message.getType() == 6) {
            // The read-delete setting is read from preferences under a key built from the room id,
            // with 0 as the default.
            chatMessage.setIsReadDel(PreferenceUtils.getInt(ctx, "message_read_fire" + roomId
                    + roomId, 0));
            chatMessage.setUpload(true);
        }

        // 消息Id
        chatMessage.setToUserId(roomId);
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));

        TimeUtils.fillTimeSend(chatMessage);
        // Same rule as the share path: the message is saved and the activity opened only when
        // isJump is true and the save succeeds.
        if (isJump) {
            if (ChatMessageDao.getInstance().saveNewSingleChatMessage(roomId, chatMessage.getFromUserId(), chatMessage)) {
                Intent intent = new Intent(ctx, InstantMessageActivity.class);
                intent.putExtra("fromUserId", chatMessage.getFromUserId());
                intent.putExtra("messageId", chatMessage.getPacketId());
                ctx.startActivity(intent);
            }
        }
        return chatMessage;
    }

    /**
     * 生成发送图片消息（图片大小处理）
     */
    public static void generateImageMessage2Intent(final Context ctx, final String roomId, final String imagePath) {
        // The load is asynchronous: nothing is built or saved until the callback delivers a local
        // file, and the method itself returns at once.
        ImageLoadHelper.loadFile(ctx, imagePath, new ImageLoadHelper.FileCallback() {
            @Override
            public void dataCallback(File data) {
                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setFromUserId("10010");
                chatMessage.setFromUserName("10010");

                // Width and height are read from the loaded local file at index 0 and index 1 and
                // stored as strings.
                int[] imageParamByIntsFile = BitmapUtil.getImageParamByIntsFile(data.getPath());
                chatMessage.setLocation_x(String.valueOf(imageParamByIntsFile[0]));
                chatMessage.setLocation_y(String.valueOf(imageParamByIntsFile[1]));

                chatMessage.setType(2);
                // The content is the original image path passed in, not the path of the loaded
                // local file.
                chatMessage.setContent(imagePath);

                // Uses the same read-delete preference key and upload flag as the direct image
                // conversion in generateShareMessage2Intent.
                chatMessage.setIsReadDel(PreferenceUtils.getInt(ctx, "message_read_fire" + roomId
                        + roomId, 0));
                chatMessage.setUpload(true);
                chatMessage.setToUserId(roomId);
                chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
                TimeUtils.fillTimeSend(chatMessage);

                // Opens the chat only when the save succeeds; a failure is silent.
                if (ChatMessageDao.getInstance().saveNewSingleChatMessage(roomId, chatMessage.getFromUserId(), chatMessage)) {
                    Intent intent = new Intent(ctx, InstantMessageActivity.class);
                    intent.putExtra("fromUserId", chatMessage.getFromUserId());
                    intent.putExtra("messageId", chatMessage.getPacketId());
                    ctx.startActivity(intent);
                }
            }

        });
    }


    /**
     * 生成消息过期自动删除的提示消息，保存其提示版本并返回原消息
     */
    public static ChatMessage generateMessageExpiredAutoDeleteTip(String timeTip, String nickName, String roomId, double timeout) {
        // The returned message is type 932 and carries the timeout as a string; for example, 7.0
        // becomes "7.0".
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(932);
        // The timeTip argument is used as the sender id here and as the owner id for the save
        // below.
        chatMessage.setFromUserId(timeTip);
        chatMessage.setFromUserName(nickName);
        chatMessage.setToUserId(roomId);
        chatMessage.setContent((String.valueOf(timeout)));
        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        TimeUtils.fillTimeSend(chatMessage);

        // clone(false) gives a separate copy, so turning it into a type 10 tip leaves the returned
        // message as type 932.
        ChatMessage tempMessage = chatMessage.clone(false);
        tempMessage.setType(10);
        // A timeout of 0 or -1 gives the no-auto-delete text; any other value is formatted with
        // DateFormatUtil.timeStr and passed twice to the template.
        if (timeout == 0.0 || timeout == -1.0) {
            tempMessage.setContent(MyApplication.getContext().getString(R.string.tip_set_msg_no_auto_delete));
        } else {
            tempMessage.setContent(MyApplication.getContext().getString(R.string.tip_set_msg_auto_delete, DateFormatUtil.timeStr(timeout), DateFormatUtil.timeStr(timeout)));
        }
        // The tip is saved and then announced with the hidden flag false; the returned message is
        // not saved by this method.
        if (ChatMessageDao.getInstance().saveNewSingleChatMessage(timeTip, roomId, tempMessage)) {
            ListenerManager.getInstance().notifyNewMesssage(timeTip, roomId, tempMessage, false);
        }

        return chatMessage;
    }

    /**
     * 保存Message,并且跳转InstantMessageActivity
     */
    public static void generateFileMessage(Activity ctx, int type, String fromUserId, String fromUserName, CloudDiskFile file) {
        // Builds a type 9 file message from a cloud-disk entry, with the full URL as content, the
        // name in the file path and the size cast to int.
        ChatMessage chatMessage = new ChatMessage();
        chatMessage.setType(9);
        chatMessage.setFromUserId(fromUserId);
        chatMessage.setFromUserName(fromUserName);
        chatMessage.setContent(file.getFullUrl());
        chatMessage.setFilePath(file.getName());
        chatMessage.setFileSize((int) file.getSize());
        // Marking it uploaded with a schedule of 100 records the file as already fully uploaded.
        chatMessage.setUpload(true);
        chatMessage.setUploadSchedule(100);

        chatMessage.setPacketId(UUID.randomUUID().toString().replaceAll("-", ""));
        TimeUtils.fillTimeSend(chatMessage);
        // The conversation id is derived from the type argument through
        // AppConstant.getCloudInstantId.
        String instantId = AppConstant.getCloudInstantId(type);
        // On a successful save the chat opens at this message; otherwise a toast shows the
        // "unknown" string.
        if (ChatMessageDao.getInstance().saveNewSingleChatMessage(fromUserId, instantId, chatMessage)) {
            InstantMessageActivity.start(ctx, instantId, chatMessage.getPacketId(), true);
        } else {
            ToastUtil.showToast(ctx, ctx.getString(R.string.unknown));
        }
    }

    /**
     * 是否过滤,当前是筛选
     */
    public static boolean filterRoamingMessage(int type, boolean setConfigData) {
        // Both lists share the core ranges 1–9, 42–49 and 80–89 and several single codes;
        // setConfigData picks which extra codes are added.
        if (setConfigData) {
            // The true branch adds 804, 401–403, 901–907, 913, 915–925, 932, 934, 941 and 944; for
            // example, 903 returns true only when setConfigData is true.
            if ((type >= 1 && type <= 9) || type == 28 || type == 29 || type == 40 || type == 41
                    || (type >= 42 && type <= 49) || type == 60 || type == 61 || type == 70 || type == 77
                    || (type >= 80 && type <= 89) || type == 704 || type == 705 || type == 711 || type == 94
                    || type == 189 || type == 804 || (type >= 401 && type <= 403) || (type >= 901 && type <= 907)
                    || type == 913 || (type >= 915 && type <= 925) || type == 932 || type == 934 || type == 941
                    || type == 944) {
                return true;
            }
        } else {
            // The false branch adds 103, 104, 113 and 114 instead; for example, 103 returns true
            // only when setConfigData is false.
            if ((type >= 1 && type <= 9) || type == 28 || type == 29 || type == 40 || type == 41
                    || (type >= 42 && type <= 49) || type == 60 || type == 61 || type == 70 || type == 77
                    || (type >= 80 && type <= 89) || type == 704 || type == 705 || type == 711 || type == 94
                    || type == 189 || type == 103 || type == 104 || type == 113 || type == 114) {
                return true;
            }
        }
        // Every code outside the chosen list, including negative values and 0, returns false.
        return false;
    }

    /**
     * 设备是否支持该消息
     */
    public static boolean isDeviceSupportMessage(int type) {
        // For example, 26 returns true while 28 returns false; 83 and 86 fall between listed codes
        // and also return false.
        if ((type >= 1 && type <= 9) || type == 26 || type == 40 || type == 41 || type == 70
                || type == 77 || type == 80 || type == 81 || type == 82 || type == 84 || type == 85 ||
                type == 87 || type == 94 || type == 10001) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 需要计算seq的消息添加到这里
     */
    public static boolean isNeedSeqNoMessage(int type) {
        // For example, 84 returns true while 83 and 86 return false; 202, 805 and 1001 are also
        // included.
        if ((type >= 1 && type <= 9) || type == 28 || type == 29 || type == 40 || type == 41
                || (type >= 42 && type <= 49) || type == 60 || type == 61 || type == 70 || type == 77
                || type == 80 || type == 81 || type == 82
                || type == 84 || type == 85 || type == 189 || type == 87 || type == 704 || type == 705
                || type == 711 || type == 94 || type == 202 || type == 804 || type == 805 || type == 1001
                || type == 103 || type == 104 || type == 113 || type == 114 || type == 10001) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 是否要标记未读
     */
    public static boolean markUnRead(int type) {
        // Only type 10 returns false; every other code, including unknown ones, is marked unread.
        return type != 10;
    }

    // 发送消息时前缀是否加名称
    public static boolean prefixName(int type) {
        // Returns false for the listed codes and for 915 through 925 inclusive, so 914 and 926
        // still return true.
        if (type != 42 &&
                type != 43 &&
                type != 61 &&
                type != 189 &&
                type != 403 &&
                type != 904 &&
                type != 913 &&
                type != 932 &&
                type != 935 &&
                type != 941 &&
                type != 944 &&
                type != 901 &&
                type != 902 &&
                type != 906 &&
                type != 907 &&
                (type < 915 || type > 925)) {
            return true;
        } else {
            return false;
        }
    }


}
