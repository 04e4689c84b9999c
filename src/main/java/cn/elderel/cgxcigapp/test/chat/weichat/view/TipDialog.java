/*
 * Reuses the selection layout for a one-button notice: onCreate hides the title and cancel views,
 * shows the tip text, and wires the sure button to dismiss and then call confirm. The tip and
 * listener must be set, through setTip or setmConfirmOnClickListener, before the first show, since
 * onCreate reads them only then. With no listener, the button just dismisses.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;

/** A notice with one button. */
public class TipDialog extends Dialog {
    public interface ConfirmOnClickListener {
        void confirm();
    }

    private String tip;
    private ConfirmOnClickListener listener;

    public TipDialog(Context context) {
        super(context);
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setmConfirmOnClickListener(String tip, ConfirmOnClickListener listener) {
        this.tip = tip;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_dialog_selection);
        findViewById(R.id.title).setVisibility(android.view.View.GONE);
        findViewById(R.id.cancel).setVisibility(android.view.View.GONE);
        ((TextView) findViewById(R.id.content)).setText(tip);
        findViewById(R.id.sure).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.confirm();
            }
        });
    }
}
