package cn.elderel.cgxcigapp.test.chat.weichat.team.bean;

/**
 * A cloud file or folder moved to the recycle bin; lists showing it drop it.
 */
public class EventCloudDeleteListRefresh {
    private final String id;

    public EventCloudDeleteListRefresh(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
