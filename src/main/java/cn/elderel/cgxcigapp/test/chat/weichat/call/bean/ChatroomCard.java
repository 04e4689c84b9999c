/*
 * Holds a flat summary of one chatroom meeting: its id, background, room type, online count, title
 * and a user list reduced to id and name. The copying constructor fills it from a
 * ChatroomMeetingRecord and takes only participants whose exit time is zero, through
 * getOnlineUserList. The no-argument constructor and the setters leave all filling to the caller.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.bean;

import java.util.List;
import java.util.stream.Collectors;

public class ChatroomCard {
    private String meetId;
    private int chatRoomBackground;
    private int chatRoomType;
    private int onlineSize;
    private String title;
    private List<User> userList;

    public ChatroomCard() {
    }

    public ChatroomCard(ChatroomMeetingRecord record) {
        // A null record returns early and leaves every field at its default, which means null
        // strings, a null user list and zero ints.
        if (record == null)
            return;
        meetId = record.getMeetId();
        chatRoomBackground = record.getChatRoomBackground();
        chatRoomType = record.getChatRoomType();
        // onlineSize is copied from the record as stored, not counted from the user list built
        // below, so the two can disagree.
        onlineSize = record.getOnlineSize();
        title = record.getTitle();
        // getOnlineUserList returns an empty list when the record has no users, so this stream
        // never runs on null. Only the id and name of each user are kept, and the mute, camera and
        // time data are dropped.
        userList = record.getOnlineUserList().stream()
                .map(u -> {
                    ChatroomCard.User user = new ChatroomCard.User();
                    user.userId = u.getUserId();
                    user.userName = u.getUserName();
                    return user;
                })
                .collect(Collectors.toList());
    }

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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<User> getUserList() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    public String getMeetId() {
        return meetId;
    }

    public void setMeetId(String meetId) {
        this.meetId = meetId;
    }

    public static class User {
        private String userId;
        private String userName;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
