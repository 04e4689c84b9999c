/*
 * Wraps the ChatroomUser the event refers to, fixed at construction and exposed only through a
 * getter.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.bean;

public class EventChatroomUnban {
    private ChatroomUser user;

    public EventChatroomUnban(ChatroomUser user) {
        this.user = user;
    }

    public ChatroomUser getUser() {
        return user;
    }
}
