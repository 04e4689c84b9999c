/*
 * Extends MeetingRecord with chatroom fields: background, room type, online count and the current
 * user's own chatroom state. Everything else comes from the parent, including the participant list
 * that ChatroomCard reads.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ChatroomMeetingRecord extends MeetingRecord {



    private int chatRoomBackground;
    private int chatRoomType;
    private int onlineSize;

    /**
     * fastjson maps the JSON key chatUser onto this field, so the Java name selfUser does not
     * appear in the JSON.
     */
    @JSONField(name = "chatUser")
    private ChatroomUser selfUser;

    public int getChatRoomBackground() {
        return chatRoomBackground;
    }

    public void setChatRoomBackground(int chatRoomBackground) {
        this.chatRoomBackground = chatRoomBackground;
    }

    public int getChatRoomType() {
        return chatRoomType;
    }

    public void setChatRoomType(int chatRoomType) {
        this.chatRoomType = chatRoomType;
    }

    public int getOnlineSize() {
        return onlineSize;
    }

    public void setOnlineSize(int onlineSize) {
        this.onlineSize = onlineSize;
    }

    public ChatroomUser getSelfUser() {
        return selfUser;
    }

    public void setSelfUser(ChatroomUser selfUser) {
        this.selfUser = selfUser;
    }

}
