/*
 * Shows a non-cancelable dialog that first says the share is being sent, with its buttons hidden.
 * After change() it says the share was sent and shows the cancel and confirm buttons. setSomething
 * must come before the first show, because onCreate copies the texts and listener into the views
 * then. The done flag covers both call orders: a change() before onCreate is remembered and
 * applied there, and one after updates the views at once.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;

/**
 * A wait that turns into a choice: it shows "sending" until change(), then the result with two
 * buttons (cancel text, confirm text).
 */
public class LoadFrame extends Dialog {
    private String cancelText;
    private String confirmText;
    private OnLoadFrameClickListener listener;
    private boolean done;

    public LoadFrame(Context context) {
        super(context);
        setCancelable(false);
    }

    public void setSomething(String cancelText, String confirmText, OnLoadFrameClickListener listener) {
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selection_frame);
        findViewById(R.id.title_tv).setVisibility(View.GONE);
        TextView cancel = findViewById(R.id.cancel_tv);
        TextView confirm = findViewById(R.id.confirm_tv);
        cancel.setText(cancelText);
        confirm.setText(confirmText);
        cancel.setOnClickListener(v -> {
            dismiss();
            listener.cancelClick();
        });
        confirm.setOnClickListener(v -> {
            dismiss();
            listener.confirmClick();
        });
        show(done);
    }

    /** The sending is over: the result and the buttons show. */
    public void change() {
        done = true;
        // findViewById returns null until onCreate sets the content view, so this check keeps
        // change() from touching views that do not exist yet.
        if (findViewById(R.id.message_tv) != null) {
            show(true);
        }
    }

    private void show(boolean done) {
        ((TextView) findViewById(R.id.message_tv)).setText(done ? R.string.tip_share_sent : R.string.tip_share_sending);
        // The cancel button's parent view is hidden or shown as a whole, taking everything inside
        // it along.
        View buttons = (View) findViewById(R.id.cancel_tv).getParent();
        buttons.setVisibility(done ? View.VISIBLE : View.GONE);
    }

    public interface OnLoadFrameClickListener {
        void cancelClick();

        void confirmClick();
    }
}
