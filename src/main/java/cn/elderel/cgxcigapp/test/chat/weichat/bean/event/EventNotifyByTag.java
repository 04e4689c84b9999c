/*
 * An immutable event whose only payload is the final tag string.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.bean.event;

public class EventNotifyByTag {
    public final String tag;

    public EventNotifyByTag(String tag) {
        this.tag = tag;
    }
}
