package cn.elderel.cgxcigapp.test.chat.weichat.helper.glide;

/**
 * Glide model for the first frame of the video at url (a local path or a web address).
 */
public class VideoThumb {
    private final String url;

    public VideoThumb(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
