/*
 * Holds the texts and listener from setSomething and applies them in onCreate, so setSomething
 * must be called before the dialog is first shown. Both buttons dismiss first, then call the
 * listener if one is set. A null cancel or confirm text leaves the layout's own label.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;

/**
 * A question with a cancel and a confirm button. A null title hides the title line.
 */
public class SelectionFrame extends Dialog {
    private String title;
    private String message;
    private String cancelText;
    private String confirmText;
    private OnSelectionFrameClickListener listener;

    public SelectionFrame(Context context) {
        super(context);
    }

    /** keep: the frame stays until a button is tapped (back and outside taps don't close it). */
    public SelectionFrame(Context context, boolean keep) {
        super(context);
        setCancelable(!keep);
    }

    public void setSomething(String title, String message, OnSelectionFrameClickListener listener) {
        // The short form passes null button texts, so the layout's default labels stay.
        setSomething(title, message, null, null, listener);
    }

    public void setSomething(String title, String message, String cancelText, String confirmText,
                             OnSelectionFrameClickListener listener) {
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selection_frame);
        TextView titleTv = findViewById(R.id.title_tv);
        // An empty title hides the line as well as a null one, since TextUtils.isEmpty covers
        // both.
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleTv.setText(title);
        ((TextView) findViewById(R.id.message_tv)).setText(message);
        TextView cancel = findViewById(R.id.cancel_tv);
        TextView confirm = findViewById(R.id.confirm_tv);
        if (cancelText != null) {
            cancel.setText(cancelText);
        }
        if (confirmText != null) {
            confirm.setText(confirmText);
        }
        // Dismiss comes before the callback, so a listener may open another dialog. A cancel by
        // the back key calls neither listener method.
        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.cancelClick();
            }
        });
        confirm.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.confirmClick();
            }
        });
    }

    public interface OnSelectionFrameClickListener {
        void cancelClick();

        void confirmClick();
    }
}
