package cn.elderel.cgxcigapp.test.chat.weichat.bean.event;

/**
 * 群组被禁用（封禁）的通知
 */
public class EventRoomBan {
    private final String roomId;

    public EventRoomBan(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomId() {
        return roomId;
    }
}
