/*
 * Receives the remaining recording time after each length update.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.audio;

public interface RecordTimeoutListener {
    void onTimeout(int remainTime);
}
