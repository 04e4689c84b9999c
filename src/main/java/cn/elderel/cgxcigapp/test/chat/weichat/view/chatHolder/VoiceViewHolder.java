/*
 * The voice message bubble. Both sides use the normal bubble layout with the voice layout placed
 * inside it, and PlayVoiceAnimView does the showing and playing. A tap toggles playback for this
 * bubble, based on VoiceManager's shared state.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view.chatHolder;

import android.view.View;
import android.view.ViewGroup;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.audio_x.PlayVoiceAnimView;
import cn.elderel.cgxcigapp.test.chat.weichat.audio_x.VoiceManager;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.message.ChatMessage;

/**
 * 语音: the voice bubble (PlayVoiceAnimView, its length); a tap plays the voice, or stops it while
 * it plays.
 */
class VoiceViewHolder extends AChatHolderInterface {
    private PlayVoiceAnimView mVoiceView;

    VoiceViewHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected int itemLayoutId(boolean isMysend) {
        // One's own and others' voice bubbles differ only in the outer layout; the inner voice
        // layout is the same.
        return isMysend ? R.layout.chat_from_item_normal : R.layout.chat_to_item_normal;
    }

    @Override
    protected int getInnerLayoutId() {
        return R.layout.chat_inner_item_voice;
    }

    @Override
    protected void initView(View view) {
        mVoiceView = view.findViewById(R.id.voice_view);
        // Taps on this wrapper reach onRootClick through the base class's click listener.
        mRootView = view.findViewById(R.id.chat_warp_view);
    }

    @Override
    protected void fillData(ChatMessage message) {
        mVoiceView.fillData(message);
    }

    @Override
    protected void onRootClick(View v) {
        // Stop only when VoiceManager is playing this bubble's own path. If it is playing another
        // voice, or nothing, the tap starts this one instead.
        if (VoiceManager.instance().getState() == VoiceManager.STATE_PLAYING
                && mVoiceView.getPath().equals(VoiceManager.instance().mCurrtPath)) {
            mVoiceView.stop();
        } else {
            mVoiceView.start();
        }
    }
}
