/*
 * Records audio, then sends it as audio or recognized text, feeding audio data and recognition
 * results to listeners.
 */
package com.chat.waverecord;

public interface WaveRecorder {
    void startRecord();

    void stopRecord();

    void cancel();

    void sendAudio();

    void sendText(String text);

    boolean isRunning();

    void setAudioDataListener(AudioDataListener listener);

    void setRecognizeResultListener(RecognizeResultListener listener);
}
