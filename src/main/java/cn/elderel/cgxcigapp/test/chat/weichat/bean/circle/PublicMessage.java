/*
 * Models a moments post as the server sends it: header fields sit on PublicMessage, the text and
 * media lists in a nested Body, and each media item is a Resource with two URLs and two numbers.
 * The getFirst helpers let a reader show a post by one item per kind without walking the lists.
 * Each helper checks body for null and hands the list to first, which picks the first element's
 * preferred URL. Every other accessor is a plain getter or setter, so a JSON parser can build the
 * whole tree.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.bean.circle;

import java.util.List;

/**
 * A post of the moments (circle): who posted it, what kind (type 1 text, 2 image, 3 audio,
 * 4 video, 5 file, 6 link; 8/9 other), whom it is for (targetType) and its body.
 */
public class PublicMessage {
    private String messageId;
    private String nickName;
    private int type;
    private int targetType;
    private String emojiId;
    private String fileName;
    /**
     * Width and height are 0 when the server omits them, so a reader that divides one by the other
     * for an aspect ratio must guard against zero.
     */
    private int imgWidth;
    private int imgHeight;
    /**
     * Null until set; every getFirst helper checks it before reading.
     */
    private Body body;

    /**
     * One media item. When a URL is read through first, originalUrl is preferred over oUrl.
     */
    public static class Resource {
        private String oUrl;
        private String originalUrl;
        private long length;
        private long size;

        public String getOUrl() {
            return oUrl;
        }

        public void setOUrl(String oUrl) {
            this.oUrl = oUrl;
        }

        public String getOriginalUrl() {
            return originalUrl;
        }

        public void setOriginalUrl(String originalUrl) {
            this.originalUrl = originalUrl;
        }

        public long getLength() {
            return length;
        }

        public void setLength(long length) {
            this.length = length;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }
    }

    /**
     * Any list may be null or empty when the post has no item of that kind; first treats both
     * cases the same.
     */
    public static class Body {
        private String text;
        private List<Resource> images;
        private List<Resource> audios;
        private List<Resource> videos;
        private List<Resource> files;
        private String sdkIcon;
        private String sdkTitle;
        private String sdkUrl;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<Resource> getImages() {
            return images;
        }

        public void setImages(List<Resource> images) {
            this.images = images;
        }

        public List<Resource> getAudios() {
            return audios;
        }

        public void setAudios(List<Resource> audios) {
            this.audios = audios;
        }

        public List<Resource> getVideos() {
            return videos;
        }

        public void setVideos(List<Resource> videos) {
            this.videos = videos;
        }

        public List<Resource> getFiles() {
            return files;
        }

        public void setFiles(List<Resource> files) {
            this.files = files;
        }

        public String getSdkIcon() {
            return sdkIcon;
        }

        public void setSdkIcon(String sdkIcon) {
            this.sdkIcon = sdkIcon;
        }

        public String getSdkTitle() {
            return sdkTitle;
        }

        public void setSdkTitle(String sdkTitle) {
            this.sdkTitle = sdkTitle;
        }

        public String getSdkUrl() {
            return sdkUrl;
        }

        public void setSdkUrl(String sdkUrl) {
            this.sdkUrl = sdkUrl;
        }
    }

    /**
     * Returns null for a null or empty list. Otherwise it returns the first element's originalUrl
     * if that is non-null, else its oUrl; later elements are never read. Example: [{originalUrl
     * null, oUrl "a"}, {originalUrl "b"}] gives "a". A null first element throws
     * NullPointerException.
     */
    private static String first(List<Resource> list) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        Resource r = list.get(0);
        return r.getOriginalUrl() != null ? r.getOriginalUrl() : r.getOUrl();
    }

    /**
     * Gives null both when the post has no body and when it has no image, so callers can't tell
     * the two cases apart from the result.
     */
    public String getFirstImageOriginal() {
        return body == null ? null : first(body.getImages());
    }

    public String getFirstAudio() {
        return body == null ? null : first(body.getAudios());
    }

    public String getFirstVideo() {
        return body == null ? null : first(body.getVideos());
    }

    public String getFirstFile() {
        return body == null ? null : first(body.getFiles());
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    public String getEmojiId() {
        return emojiId;
    }

    public void setEmojiId(String emojiId) {
        this.emojiId = emojiId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public Body getBody() {
        return body;
    }

    public void setBody(Body body) {
        this.body = body;
    }
}
