/*
 * Single-method callback that receives a Talking instance.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.talk;

public interface TalkingChangedListener {
    void onTalkingChanged(Talking talking);
}
