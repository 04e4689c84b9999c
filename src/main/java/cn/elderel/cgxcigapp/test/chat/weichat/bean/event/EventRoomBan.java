/*
 * An event naming a banned group by roomId, and optionally by roomJid.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.bean.event;

/**
 * 群组被禁用（封禁）的通知
 */
public class EventRoomBan {
    private final String roomId;
    private String roomJid;

    /**
     * Leaves roomJid null, so getRoomJid returns null for events built this way.
     */
    public EventRoomBan(String roomId) {
        this.roomId = roomId;
    }

    public EventRoomBan(String roomId, String roomJid) {
        this.roomId = roomId;
        this.roomJid = roomJid;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public String getRoomId() {
        return roomId;
    }
}
