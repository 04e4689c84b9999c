/*
 * Holds one MediaPlayer for voice messages: play first calls stop, so a new file ends the old one,
 * and it sets STATE_PLAYING only once playback has started. stop can be reached when playback
 * finishes, when it fails or from a caller. It releases the player, returns to STATE_IDLE, then
 * tells the attached VoiceAnimViewInterface once to end its animation and detaches it.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.audio_x;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;

/**
 * Plays one voice file at a time and tells the bubble that shows it when playback ends.
 * State 2 is playing; mCurrtPath is the file that plays (or played last).
 */
public class VoiceManager {
    private static final String TAG = "VoiceManager";
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 2;
    private static VoiceManager instance;

    /**
     * stop does not clear it, so after playback it still names the last file.
     */
    public String mCurrtPath;
    private MediaPlayer player;
    private int state = STATE_IDLE;
    private VoiceAnimViewInterface voiceAnimView;

    public static synchronized VoiceManager instance() {
        if (instance == null) {
            instance = new VoiceManager();
        }
        return instance;
    }

    public int getState() {
        return state;
    }

    public void setVoiceAnimView(VoiceAnimViewInterface voiceAnimView) {
        this.voiceAnimView = voiceAnimView;
    }

    public void play(File file) {
        // This stop also detaches the current view, so a view must be set after play, not before.
        stop();
        mCurrtPath = file.getAbsolutePath();
        player = new MediaPlayer();
        player.setOnCompletionListener(mp -> stop());
        try {
            player.setDataSource(mCurrtPath);
            player.prepare();
            player.start();
            state = STATE_PLAYING;
        } catch (Exception e) {
            Log.e(TAG, "play failed: " + mCurrtPath, e);
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        state = STATE_IDLE;
        if (voiceAnimView != null) {
            VoiceAnimViewInterface view = voiceAnimView;
            voiceAnimView = null;
            view.stopAnim();
        }
    }
}
