package cn.elderel.cgxcigapp.test.chat.weichat.bean.event;

/**
 * One of the user's devices signed in or out (the device list reloads).
 */
public class EventLoginStatus {
    public final String deviceResource;
    public final boolean online;

    public EventLoginStatus(String deviceResource, boolean online) {
        this.deviceResource = deviceResource;
        this.online = online;
    }
}
