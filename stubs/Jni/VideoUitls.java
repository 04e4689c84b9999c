// Stands in for the EpMedia video helpers: the duration of a video (ms), read by the platform.
package Jni;

import android.media.MediaMetadataRetriever;

/** Stands in for the EpMedia video helpers: the duration of a video (ms), read by the platform. */
public class VideoUitls {
    public static long getDuration(String path) {
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(path);
            String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return d == null ? 0 : Long.parseLong(d);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                r.release();
            } catch (Exception ignored) {
            }
        }
    }
}
