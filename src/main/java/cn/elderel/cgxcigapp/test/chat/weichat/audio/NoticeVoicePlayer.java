/*
 * Rings the phone's default ringtone through one shared instance: start fetches the ringtone if
 * none is held and plays it, and stopBell stops and drops it, so the next start fetches it again.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.audio;

import android.media.Ringtone;
import android.media.RingtoneManager;

import cn.elderel.cgxcigapp.test.application.MyApplication;

/**
 * The ringing of an incoming call: the phone's ringtone, from start until stopBell.
 */
public class NoticeVoicePlayer {
    private static NoticeVoicePlayer instance;
    private Ringtone ringtone;

    public static synchronized NoticeVoicePlayer getInstance() {
        if (instance == null) {
            instance = new NoticeVoicePlayer();
        }
        return instance;
    }

    public synchronized void start() {
        if (ringtone == null) {
            ringtone = RingtoneManager.getRingtone(MyApplication.getContext(),
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
        }
        // getRingtone may return null, and then start does nothing; the isPlaying check keeps a
        // repeated start from replaying a ringtone that is already sounding.
        if (ringtone != null && !ringtone.isPlaying()) {
            ringtone.play();
        }
    }

    public synchronized void stopBell() {
        if (ringtone != null) {
            ringtone.stop();
            ringtone = null;
        }
    }
}
