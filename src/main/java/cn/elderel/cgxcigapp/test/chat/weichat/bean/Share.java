/*
 * Describes a shared post as one flat object of ten fields, which share2Json turns into a JSON
 * string. Only the first media item of the post is kept, in image, videoUrl or fileName, with
 * timeLen alongside.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.bean;

import com.alibaba.fastjson.JSON;

/**
 * A post shared into a chat (message type 46): where from (source, id, publisher), its text and
 * its first image, audio, video or file.
 */
public class Share {
    private int source;
    private String id;
    private String publisherName;
    private String text;
    private int collect;
    private int type;
    private String image;
    private long timeLen;
    private String videoUrl;
    private String fileName;

    /**
     * fastjson writes every property that has a getter, so all ten fields appear. Numeric fields
     * go out even when they are 0, while null strings are skipped under fastjson's default
     * settings. A null share gives the string "null".
     */
    public static String share2Json(Share share) {
        return JSON.toJSONString(share);
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(long timeLen) {
        this.timeLen = timeLen;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
