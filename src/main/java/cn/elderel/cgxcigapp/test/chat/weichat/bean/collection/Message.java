/*
 * Plain holder of three strings for a link card, filled and read through its getters and setters.
 * It validates nothing, so any field may be null.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.bean.collection;

/**
 * A link card (message type 82): image, title and where it leads.
 */
public class Message {
    private String img;
    private String title;
    private String url;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
