package cn.elderel.cgxcigapp.test.chat.weichat.bean;

/**
 * A file attached to a meeting record.
 */
public class Appendix {
    private String name;
    private String url;
    private long size;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
