/*
 * Shows a confirm dialog with the target names, the number of messages and a remark field. The
 * listener supplies the count and whether the messages are merged, read once in onCreate to choose
 * the count text. Cancel dismisses the dialog and then calls onCancel. Confirm calls the optional
 * click listener and then onConfirm with the remark.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.message;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.bean.Friend;

import java.util.ArrayList;
import java.util.List;

/**
 * Confirms a forward: to whom, how many messages (merged or one by one), and an optional remark
 * sent after them.
 */
public class InstantMessageConfirmNew extends Dialog {
    private final View.OnClickListener onClickListener;
    private final OnConfirmListener listener;
    private final List<Friend> friends;

    public InstantMessageConfirmNew(Activity context, View.OnClickListener onClickListener,
                                    OnConfirmListener listener, List<Friend> friends) {
        super(context);
        this.onClickListener = onClickListener;
        this.listener = listener;
        this.friends = friends;
        // Back and outside taps do not close it, so it ends only through its two buttons.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.instant_message_confirm);
        // The show names of all targets are joined with ", " into the send-to line.
        List<String> names = new ArrayList<>();
        for (Friend friend : friends) {
            names.add(friend.getShowName());
        }
        ((TextView) findViewById(R.id.tv_send_to)).setText(
                getContext().getString(R.string.instant_send_to, String.join(", ", names)));
        ((TextView) findViewById(R.id.tv_count)).setText(listener.isMerge()
                ? getContext().getString(R.string.instant_count_merged, listener.getCount())
                : getContext().getString(R.string.instant_count, listener.getCount()));
        EditText etRemark = findViewById(R.id.et_remark);
        findViewById(R.id.cancel_tv).setOnClickListener(v -> {
            dismiss();
            listener.onCancel();
        });
        // Confirm does not dismiss the dialog itself; the click listener runs first, then
        // onConfirm gets the trimmed remark, an empty string when nothing was typed.
        findViewById(R.id.confirm_tv).setOnClickListener(v -> {
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
            listener.onConfirm(etRemark.getText().toString().trim());
        });
    }

    /**
     * The caller's side of the dialog: it supplies the count and merge flag shown, and receives
     * confirm or cancel.
     */
    public interface OnConfirmListener {
        void onConfirm(String remark);

        void onCancel();

        int getCount();

        boolean isMerge();
    }
}
