package cn.elderel.cgxcigapp.test.chat.weichat.audio_x;

/**
 * The chat's voice playback as its views see it: a bubble shown again for the voice that plays
 * takes over its animation, and leaving or recording stops it.
 */
public class VoicePlayer {
    private static VoicePlayer instance;

    public static synchronized VoicePlayer instance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    /** voiceAnimView now shows the voice that plays. */
    public void changeVoice(VoiceAnimViewInterface voiceAnimView) {
        VoiceManager.instance().setVoiceAnimView(voiceAnimView);
    }

    public void stop() {
        if (VoiceManager.instance().getState() == VoiceManager.STATE_PLAYING) {
            VoiceManager.instance().stop();
        }
    }
}
