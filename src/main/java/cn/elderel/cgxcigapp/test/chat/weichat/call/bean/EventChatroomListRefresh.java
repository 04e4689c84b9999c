/*
 * Carries one int type that is set once in the constructor and has no setter afterwards.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.bean;

public class EventChatroomListRefresh {
    private int type;

    public EventChatroomListRefresh(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
