package cn.elderel.cgxcigapp.test.chat.weichat.audio;

import java.util.List;

/**
 * What the chat bar hears from a recording: its start and cancel, the voice file with its length
 * in seconds, or the recognised text sent instead of it.
 */
public interface RecordListener {
    void onRecordStart();

    void onRecordCancel();

    void onRecordSuccess(String filePath, int timeLen, List<String> voiceToText);

    void onSendText(String text);
}
