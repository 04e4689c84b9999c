package cn.elderel.cgxcigapp.test.chat.weichat.util;

import java.io.File;

import cn.elderel.cgxcigapp.test.application.MyApplication;

public class RecorderUtils {
    /** A new file name for a video, after the time. */
    public static String getVideoFileByTime() {
        File dir = new File(MyApplication.getContext().getExternalCacheDir(), "video");
        dir.mkdirs();
        return new File(dir, System.currentTimeMillis() + ".mp4").getPath();
    }

    /** The ffmpeg command that compresses in into out (H.264, 720p at most). */
    public static String ffmpegComprerssCmd(String in, String out) {
        return "-y -i " + in + " -vf scale=-2:'min(720,ih)' -c:v libx264 -crf 28 -preset veryfast -c:a aac " + out;
    }
}
