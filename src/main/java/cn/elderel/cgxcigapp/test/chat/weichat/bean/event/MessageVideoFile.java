package cn.elderel.cgxcigapp.test.chat.weichat.bean.event;

/** A video recorded by VideoRecorderActivity: its path, length (s) and size (bytes). */
public class MessageVideoFile {
    public final String path;
    public final int time;
    public final long length;

    public MessageVideoFile(int time, long length, String path) {
        this.time = time;
        this.length = length;
        this.path = path;
    }
}
