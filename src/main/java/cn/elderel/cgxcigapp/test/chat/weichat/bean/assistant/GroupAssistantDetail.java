package cn.elderel.cgxcigapp.test.chat.weichat.bean.assistant;

/**
 * A group assistant picked from the chat bar's tools.
 */
public class GroupAssistantDetail {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
