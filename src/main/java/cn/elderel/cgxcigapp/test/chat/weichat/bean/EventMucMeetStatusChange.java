/*
 * Immutable event carrying a group's room jid, an optional name and the new meeting status.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.bean;

/**
 * A group's meeting changed: status 0 ended, 1..5 as HandleAudioMessage posts them.
 */
public class EventMucMeetStatusChange {
    public final String roomJid;
    public final String name;
    public final int status;

    public EventMucMeetStatusChange(String roomJid, String name, int status) {
        this.roomJid = roomJid;
        this.name = name;
        this.status = status;
    }

    public EventMucMeetStatusChange(String roomJid, int status) {
        // For callers that have no name; name is then null.
        this(roomJid, null, status);
    }
}
