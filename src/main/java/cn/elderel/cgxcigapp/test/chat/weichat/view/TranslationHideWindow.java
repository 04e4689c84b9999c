/*
 * A popup menu with a single button, shown over a message's translation. Tapping the button closes
 * the popup first and then passes the tap on to the caller's onHide listener.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.elderel.cgxcigapp.test.R;

/**
 * A one-button menu over a message's translation: hide it.
 */
public class TranslationHideWindow extends PopupWindow {
    public TranslationHideWindow(Context context, View.OnClickListener onHide) {
        super(context);
        Button hide = new Button(context);
        hide.setText(R.string.hide_translation);
        hide.setOnClickListener(v -> {
            dismiss();
            onHide.onClick(v);
        });
        setContentView(hide);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A measure spec of 0 means UNSPECIFIED, so the button is measured at its natural size
        // before it is shown. That measured height becomes the popup's height; without it the
        // popup would have no height to lay out with.
        hide.measure(0, 0);
        setHeight(hide.getMeasuredHeight());
        // Being focusable and outside-touchable lets a tap anywhere else dismiss the popup.
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
