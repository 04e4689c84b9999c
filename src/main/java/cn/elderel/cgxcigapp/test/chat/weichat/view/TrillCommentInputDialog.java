/*
 * A comment input that reuses the verify dialog's layout with its title hidden. Send trims the
 * text, passes any non-blank result to OnSendListener, and then closes. Cancel only closes.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import cn.elderel.cgxcigapp.test.R;

/** A one-line message input at the bottom: send hands the text on and closes. */
public class TrillCommentInputDialog extends Dialog {
    public interface OnSendListener {
        void send(String message);
    }

    private final String hint;
    private final OnSendListener listener;

    public TrillCommentInputDialog(Context context, String hint, OnSendListener listener) {
        super(context);
        this.hint = hint;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is the same layout VerifyDialog uses: title, etContent, cancel and sure. Only the
        // title is hidden here.
        setContentView(R.layout.meet_dialog_verify);
        findViewById(R.id.title).setVisibility(android.view.View.GONE);
        EditText et = findViewById(R.id.etContent);
        et.setHint(hint);
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.sure).setOnClickListener(v -> {
            String text = et.getText().toString().trim();
            // Empty or whitespace-only input does nothing: the dialog stays open and the listener
            // is not called. For example, "  hi " is sent as "hi", while "   " is ignored.
            if (!TextUtils.isEmpty(text)) {
                listener.send(text);
                dismiss();
            }
        });
    }
}
