/*
 * Operations the recording dialog drives: start, stop, cancel, and sending the result as audio or
 * as recognized text.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.audio.moverecord;

import cn.elderel.cgxcigapp.test.chat.weichat.audio.RecognizeResultListener;

public interface MoveRecorder {
    /**
     * 是否正在运行
     */
    boolean isRunning();

    void startRecord();

    void stopRecord();

    void cancel();

    void sendAudio();

    void sendText(String text);

    void setRecognizeResultListener(RecognizeResultListener recognizeResultListener);
}
