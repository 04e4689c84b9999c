/*
 * Reuses the item-list layout for two choices. It labels tv1 and tv2 as share to chat and share to
 * other, and hides tv3. Each of these items dismisses the dialog and then calls its listener
 * method, and the cancel item only dismisses. The listener is called without a null check, so it
 * must be given.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cn.elderel.cgxcigapp.test.R;

/** Share a meeting: to a chat (tv1) or to another app (tv2). */
public class MeetingShareDialog extends Dialog {
    public interface OnSelectItemListener {
        void tv1Click();

        void tv2Click();
    }

    private final OnSelectItemListener listener;

    public MeetingShareDialog(Context context, OnSelectItemListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_dialog_items);
        ((android.widget.TextView) findViewById(R.id.tv1)).setText(R.string.meeting_share_to_chat);
        ((android.widget.TextView) findViewById(R.id.tv2)).setText(R.string.meeting_share_to_other);
        findViewById(R.id.tv3).setVisibility(android.view.View.GONE);
        findViewById(R.id.tv1).setOnClickListener(v -> {
            // Dismissed before the callback, so the listener runs with the dialog already closing.
            dismiss();
            listener.tv1Click();
        });
        findViewById(R.id.tv2).setOnClickListener(v -> {
            dismiss();
            listener.tv2Click();
        });
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
    }
}
