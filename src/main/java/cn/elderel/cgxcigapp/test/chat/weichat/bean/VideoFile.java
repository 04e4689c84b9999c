package cn.elderel.cgxcigapp.test.chat.weichat.bean;

/**
 * A local video as the video picker hands it back ("video_list", JSON).
 */
public class VideoFile {
    private String filePath;
    private long fileSize;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }
}
