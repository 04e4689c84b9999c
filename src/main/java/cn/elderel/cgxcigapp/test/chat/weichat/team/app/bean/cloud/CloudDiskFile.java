package cn.elderel.cgxcigapp.test.chat.weichat.team.app.bean.cloud;

/** A file or folder of the cloud disk as the server lists it. */
public class CloudDiskFile {
    private String id;
    private String name;
    private long size;
    private String fullUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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
