package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;

/** A question with cancel and confirm. */
public class SelectionFrame extends Dialog {
    public interface OnSelectionFrameClickListener {
        void cancelClick();

        void confirmClick();
    }

    private String title;
    private String content;
    private String cancelText;
    private String okText;
    private OnSelectionFrameClickListener listener;

    public SelectionFrame(Context context) {
        this(context, false);
    }

    /** keep: the frame stays until a button is tapped (back and outside taps don't close it). */
    public SelectionFrame(Context context, boolean keep) {
        super(context);
        setCancelable(!keep);
    }

    public void setSomething(String title, String content, OnSelectionFrameClickListener listener) {
        setSomething(title, content, null, null, listener);
    }

    public void setSomething(String title, String content, String cancelText, String okText, OnSelectionFrameClickListener listener) {
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.okText = okText;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_dialog_selection);
        TextView tvTitle = findViewById(R.id.title);
        tvTitle.setText(title);
        tvTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.content)).setText(content);
        TextView cancel = findViewById(R.id.cancel);
        TextView ok = findViewById(R.id.sure);
        if (cancelText != null) {
            cancel.setText(cancelText);
        }
        if (okText != null) {
            ok.setText(okText);
        }
        cancel.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.cancelClick();
            }
        });
        ok.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.confirmClick();
            }
        });
    }
}
