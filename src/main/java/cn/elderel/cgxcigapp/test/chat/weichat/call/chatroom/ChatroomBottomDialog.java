/*
 * Bottom-anchored variant of ChatroomDialog: it adds bottom gravity and a bottom slide animation
 * to the base window setup, and its blur always passes true as the second argument.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;

import androidx.annotation.NonNull;

import cn.elderel.cgxcigapp.test.R;

abstract public class ChatroomBottomDialog extends ChatroomDialog {

    protected ChatroomBottomDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void initWindow() {
        super.initWindow();
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);
    }

    protected void blur(int blurRadius) {
        super.blur(blurRadius, true);
    }
}
