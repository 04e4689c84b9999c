package cn.elderel.cgxcigapp.test.chat.weichat.bean.event;

/**
 * Asks the open chat to request url (a public account's menu entry).
 */
public class MessageEventRequert {
    public final String url;

    public MessageEventRequert(String url) {
        this.url = url;
    }
}
