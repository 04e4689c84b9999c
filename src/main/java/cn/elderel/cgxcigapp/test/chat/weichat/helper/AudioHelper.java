package cn.elderel.cgxcigapp.test.chat.weichat.helper;

/**
 * Helpers for 16-bit little-endian mono PCM.
 */
public class AudioHelper {
    /**
     * Resamples len bytes of data from offset, taken at srcRate, to dstRate by picking the
     * nearest earlier sample.
     */
    public static byte[] sampleRateConversion(byte[] data, int offset, int len, int srcRate, int dstRate) {
        int srcSamples = len / 2;
        int dstSamples = (int) ((long) srcSamples * dstRate / srcRate);
        byte[] out = new byte[dstSamples * 2];
        for (int i = 0; i < dstSamples; i++) {
            int src = offset + (int) ((long) i * srcRate / dstRate) * 2;
            out[i * 2] = data[src];
            out[i * 2 + 1] = data[src + 1];
        }
        return out;
    }
}
