/*
 * Contract for a voice-message view: callers bind a message through bindData or a fillData
 * overload, then drive playback with start and stop, and reset visuals with stopAnim.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.audio_x;

import android.view.View;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.circle.PublicMessage;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;

public interface VoiceAnimViewInterface {
    void bindData(boolean myself, String messageId, String localPath, String url, int length, boolean showProgress);

    void fillData(PublicMessage msg);

    void fillData(ChatMessage msg);

    String getVoiceMsgId();

    void start();

    void stop();

    void stopAnim();


    void setOnClickListener(View.OnClickListener onClickListener);
}
