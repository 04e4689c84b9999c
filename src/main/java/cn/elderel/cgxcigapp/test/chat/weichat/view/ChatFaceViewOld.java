package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;

/**
 * The smiley panel of the old look; it is the same panel.
 */
public class ChatFaceViewOld extends ChatFaceViewNew {
    public ChatFaceViewOld(Context context) {
        super(context);
    }
}
