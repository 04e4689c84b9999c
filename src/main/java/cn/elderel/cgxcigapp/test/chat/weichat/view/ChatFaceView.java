/*
 * Defines the contract for the chat emoji panel. Its view-style methods mirror android.view.View
 * signatures, so callers can show, size and post tasks on it without knowing the concrete class.
 * Clicks come back through EmotionClickListener. create() initializes SmileyParser with the root's
 * context, picks the new or old panel through UiSwitchHelper and adds it to the root.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.text.SpannableString;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import cn.elderel.cgxcigapp.test.chat.weichat.bean.collection.Collectiion;
import cn.elderel.cgxcigapp.test.chat.weichat.util.SmileyParser;
import cn.elderel.cgxcigapp.test.chat.weichat.util.UiSwitchHelper;

/**
 * 聊天表情面板
 */

public interface ChatFaceView {

    void setVisibility(int visibility);

    int getVisibility();

    ViewGroup.LayoutParams getLayoutParams();

    void setLayoutParams(ViewGroup.LayoutParams params);

    int getHeight();

    ViewParent getParent();

    boolean postDelayed(Runnable action, long delayMillis);

    boolean removeCallbacks(Runnable action);

    void setEmotionClickListener(EmotionClickListener emotionClickListener);

    void setNoGif();

    void setEmojiOnly();

    interface OnEmojiClickListener {
        void onEmojiClick(SpannableString emotionName);
    }

    interface OnGifClickListener {
        void onGifClick(String emoJi);
    }

    interface OnCollectionClickListener {
        void onCollectionClick(Collectiion emoJi);
    }

    interface EmotionClickListener {
        void onGifFaceClick(String emoJi);

        void onNormalFaceClick(SpannableString emotionName);

        void onDeleteClick();

        void onSendClick();

        void onCollectionClick(String emoJi);

        void onClickDice();

        /**
         * The only default method here; listeners that do not override it ignore that click.
         */
        default void onClickRPS() {}
    }

    static ChatFaceView create(ViewGroup root) {
        // SmileyParser is obtained with the context before either panel is built, and its return
        // value is discarded.
        SmileyParser.getInstance(root.getContext());
        ChatFaceView faceView;
        if (UiSwitchHelper.isNewUi()) {
            faceView = new ChatFaceViewNew(root.getContext());
        } else {
            faceView = new ChatFaceViewOld(root.getContext());
        }
        root.addView((View) faceView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return faceView;
    }
}
