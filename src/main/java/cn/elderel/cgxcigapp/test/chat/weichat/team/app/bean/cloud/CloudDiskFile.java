package cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud;

/**
 * A file of the cloud disk: its name, size in bytes and where it is served.
 */
public class CloudDiskFile {
    private String name;
    private long size;
    private String fullUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }
}
