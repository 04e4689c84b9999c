package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;

/**
 * The chat bar of the old look; it is the same bar.
 */
public class ChatBottomViewOld extends ChatBottomViewNew {
    public ChatBottomViewOld(Context context) {
        super(context);
    }
}
