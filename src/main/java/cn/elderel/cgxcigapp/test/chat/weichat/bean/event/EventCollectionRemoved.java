package cn.elderel.cgxcigapp.test.chat.weichat.bean.event;

/**
 * An item (a downloaded file: its path) was removed; lists holding it drop it.
 */
public class EventCollectionRemoved {
    private final String id;

    public EventCollectionRemoved(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
