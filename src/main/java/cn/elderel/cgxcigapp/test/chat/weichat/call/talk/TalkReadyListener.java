/*
 * Single-method callback that tells listeners the talk session is ready.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.talk;

public interface TalkReadyListener {
    void onTalkReady();
}
