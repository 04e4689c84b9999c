/*
 * Pins a chat-room dialog window to the top of the screen with the TopDialog_Animation window
 * animations, and narrows the inherited blur call so that it always passes false as its second
 * argument.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import androidx.annotation.IdRes;

import cn.elderel.cgxcigapp.test.R;

public abstract class ChatroomTopDialog extends ChatroomDialog {

    protected ChatroomTopDialog(Context context) {
        super(context);
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        Window window = getWindow();
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.TopDialog_Animation);
    }

    @SuppressWarnings("SameParameterValue")
    protected void blur(@IdRes int backgroundViewId) {
        super.blur(backgroundViewId, false);
    }

}
