/*
 * Three independent string fields with plain getters and setters; any, all or none may be set, and
 * each reads back as null until its setter runs.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.notification;

/**
 * 通知栏点击带来的跳转信息：单聊的 userId，群聊的 roomJid，或网页 url
 */
public class NotificationBean {
    private String userId;
    private String roomJid;
    private String url;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoomJid() {
        return roomJid;
    }

    public void setRoomJid(String roomJid) {
        this.roomJid = roomJid;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
