package cn.elderel.cgxcigapp.test.chat.weichat.helper;

/**
 * Speech recognition of recordings. The recognition engine is a device service that is not part
 * of this build: no engine is attached, so no text is recognised; the PCM the recorder streams
 * is still brought to the engine's rate.
 */
public class RecognizerHelper {
    /** The rate the recorder's PCM comes at. */
    public static final int SOURCE_SAMPLE_RATE = 16000;

    /** The recorder's 16-bit mono PCM brought to dstRate. */
    public static byte[] sampleRateConversion(byte[] data, int offset, int len, int dstRate) {
        return AudioHelper.sampleRateConversion(data, offset, len, SOURCE_SAMPLE_RATE, dstRate);
    }

    /** Ends the recognition under way; with no engine there is none. */
    public static void stop() {
    }
}
