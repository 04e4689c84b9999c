package cn.elderel.cgxcigapp.test.chat.weichat.bean;

/**
 * A to-do shared into a chat: its title and the page it opens.
 */
public class CustomizeShareTodoBean {
    private String title;
    private String href;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }
}
