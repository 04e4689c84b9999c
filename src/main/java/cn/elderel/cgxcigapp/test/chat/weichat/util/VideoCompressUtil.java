package cn.elderel.cgxcigapp.test.chat.weichat.util;

import VideoHandle.OnEditorListener;

import Jni.FFmpegCmd;

public class VideoCompressUtil {
    /** Runs an ffmpeg command on a worker thread; duration (ms) is for progress. */
    public static void exec(String cmd, long duration, OnEditorListener listener) {
        new Thread(() -> FFmpegCmd.exec(cmd.split(" "), duration, listener)).start();
    }
}
