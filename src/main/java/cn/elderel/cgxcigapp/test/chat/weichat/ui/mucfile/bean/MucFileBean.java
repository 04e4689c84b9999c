/*
 * Holds one downloadable file's URL, local path, name, size, type and state. setName derives the
 * type from the name's suffix, and type has no setter of its own. Being Serializable lets it
 * travel in intents and bundles.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.mucfile.bean;

import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;

import java.io.Serializable;

/**
 * A file to show, download and open: where it is served (url), a local copy (filePath), name and
 * size in bytes; type by its name: 1 image, 2 video, 3 document, 4 other; state as DownBean's.
 */
public class MucFileBean implements Serializable {
    private String url;
    private String filePath;
    private String name;
    /**
     * Size in bytes; DownManager uses it as the total when the server does not send a length.
     */
    private long size;
    /**
     * Only setName changes this value.
     */
    private int type;
    /**
     * Uses DownBean's state codes, 0 to 5.
     */
    private int state;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // The suffix is lowercased, so "PNG" and "png" both give 1. For example, "report.docx"
        // gives 3; a null name or an unlisted suffix gives 4.
        String suffix = name == null ? null : FileUtil.getFileSuffix(name);
        suffix = suffix == null ? "" : suffix.toLowerCase();
        switch (suffix) {
            case "png":
            case "jpg":
            case "jpeg":
            case "gif":
                type = 1;
                break;
            case "mp4":
            case "avi":
            case "mov":
                type = 2;
                break;
            case "pdf":
            case "docx":
            case "txt":
                type = 3;
                break;
            default:
                type = 4;
        }
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
