package cn.elderel.cgxcigapp.test.chat.weichat.bean;

/**
 * A file attached to a meeting record.
 */
public class Appendix {
    private String name;
    /** The local file while it is being uploaded (not sent to the server). */
    private transient String filePath;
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

    public Appendix() {
    }

    public Appendix(String filePath, String name, String url) {
        this.filePath = filePath;
        this.name = name;
        this.url = url;
    }

    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    public String getFilePath() {
        return filePath;
    }

    /** Where to show it from: the uploaded URL, or the local file until then. */
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    public String loadUri() {
        return url != null && !url.isEmpty() ? url : filePath;
    }

    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    public String loadUriName() {
        return name != null && !name.isEmpty() ? name : loadUri();
    }

    /** 1 image, 2 video, 0 another file (by the name's suffix). */
    public int fileType() {
        String n = String.valueOf(loadUriName()).toLowerCase(java.util.Locale.ROOT);
        if (n.matches(".*\\.(jpg|jpeg|png|gif|webp|bmp)$")) {
            return 1;
        }
        if (n.matches(".*\\.(mp4|avi|mov|3gp|mkv)$")) {
            return 2;
        }
        return 0;
    }
}
