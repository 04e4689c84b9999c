package cn.elderel.cgxcigapp.test.chat.weichat.audio;

/**
 * Speech-to-text results of a recording: partial text while it runs, and the end.
 */
public interface RecognizeResultListener {
    void onPartialUpdate(String text);

    void onRecognizeFinish(boolean success, String text);
}
