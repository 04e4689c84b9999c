/*
 * Builds absolute paths for caller-named .wav and .amr files in an audio folder under the app's
 * external cache directory; for example, "a1" gives .../audio/a1.amr.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.audio.record;

import java.io.File;

import cn.elderel.cgxcigapp.test.application.MyApplication;

/**
 * Where encoded recordings are written: the app's external cache, folder "audio".
 */
public class AudioFileUtils {
    public static String getWavFileAbsolutePath(String fileName) {
        return new File(getAudioDir(), fileName + ".wav").getAbsolutePath();
    }

    public static String getAmrFileAbsolutePath(String fileName) {
        return new File(getAudioDir(), fileName + ".amr").getAbsolutePath();
    }

    private static File getAudioDir() {
        File dir = new File(MyApplication.getContext().getExternalCacheDir(), "audio");
        // Called on each lookup; when the folder already exists it returns false, and that result
        // is ignored.
        dir.mkdirs();
        return dir;
    }
}
