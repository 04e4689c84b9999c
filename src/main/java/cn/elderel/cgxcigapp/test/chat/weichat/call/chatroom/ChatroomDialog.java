/*
 * Base for chat room dialogs that open from the bottom over a blurred copy of the screen.
 * Subclasses call initWindow to stretch the window to screen width with no dimming. They call blur
 * to give an ImageView a matching slice of a blurred screenshot of the owner activity.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FastBlurUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ScreenUtil;

public abstract class ChatroomDialog extends Dialog {

    protected ChatroomDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tapping outside the dialog dismisses it.
        setCanceledOnTouchOutside(true);
    }

    protected void initWindow() {
        Window window = getWindow();

        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ScreenUtil.getScreenWidth(getContext());
        window.setAttributes(wl);

        window.setDimAmount(0);
    }

    protected void blur(int id, boolean fromBottom) {
        Bitmap screenshot = ScreenUtil.snapShotWithoutStatusBar(getOwnerActivity());
        Bitmap blurBitmap = FastBlurUtil.toBlur(screenshot, 30);

        ImageView imageView = findViewById(id);
        imageView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Only height changes matter; other layout passes keep the slice that is already set.
            if(bottom - top == oldBottom - oldTop) {
                return;
            }

            // Example: with a blurred bitmap 400 tall, a view 500 tall and a screenshot 2000 tall,
            // the slice is 100 rows. fromBottom takes rows 300 to 399, otherwise rows 0 to 99.
            int scaledHeight = blurBitmap.getHeight() * v.getHeight() / screenshot.getHeight();
            Bitmap bitmap = Bitmap.createBitmap(blurBitmap,
                    0,
                    fromBottom ? blurBitmap.getHeight() - scaledHeight : 0,
                    blurBitmap.getWidth(),
                    scaledHeight);
            imageView.setBackground(new BitmapDrawable(bitmap));
            // A fixed translucent colour is drawn over the blurred background.
            imageView.setImageDrawable(new ColorDrawable(0x40737373));
        });
    }
}
