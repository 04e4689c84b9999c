package cn.elderel.cgxcigapp.test.chat.weichat.audio.record;

/**
 * Turns a recorded PCM file into another audio file at destinationFile.
 */
public abstract class AudioEncoder {
    protected int SAMPLE_RATE;
    protected int CHANNEL_COUNT;
    protected int AUDIO_FORMAT;
    protected String destinationFile;

    public void init(int sampleRateInHz, int channelCount, int audioFormat) {
        SAMPLE_RATE = sampleRateInHz;
        CHANNEL_COUNT = channelCount;
        AUDIO_FORMAT = audioFormat;
    }

    public abstract void encode(String sourcePath);
}
