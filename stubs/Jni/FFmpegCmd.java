// Stands in for the EpMedia ffmpeg engine (native, not served): a plain stand-in with no engine, so
// every command reports failure and the caller keeps its original file.
package Jni;

import VideoHandle.OnEditorListener;

/**
 * Stands in for the EpMedia ffmpeg engine (native, not served): a plain stand-in with no engine,
 * so every command reports failure and the caller keeps its original file.
 */
public class FFmpegCmd {
    public static void exec(String[] cmd, long duration, OnEditorListener listener) {
        listener.onFailure();
    }
}
