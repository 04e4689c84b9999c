/*
 * Shows three attachment choices and a cancel row in a shared dialog layout, relabelling its rows
 * tv1 to tv3, and reports the chosen row to the listener given at construction.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cn.elderel.cgxcigapp.test.R;

/** Add an attachment: take a photo or video, pick from the album, or pick a file. */
public class AddAppendixDialog extends Dialog {
    public interface OnAddAppendixItemClickListener {
        void tvTakePhoto2VideoClick();

        void tvSelectPhoto2VideoClick();

        void tvSelectFileClick();
    }

    /**
     * Called without a null check on every tap, so it must not be null.
     */
    private final OnAddAppendixItemClickListener listener;

    public AddAppendixDialog(Context context, OnAddAppendixItemClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_dialog_items);
        ((android.widget.TextView) findViewById(R.id.tv1)).setText(R.string.appendix_take_photo_video);
        ((android.widget.TextView) findViewById(R.id.tv2)).setText(R.string.appendix_select_photo_video);
        ((android.widget.TextView) findViewById(R.id.tv3)).setText(R.string.appendix_select_file);
        findViewById(R.id.tv1).setOnClickListener(v -> {
            // Each choice dismisses before calling the listener, so the dialog is already closing
            // when the listener opens its camera, album or file picker.
            dismiss();
            listener.tvTakePhoto2VideoClick();
        });
        findViewById(R.id.tv2).setOnClickListener(v -> {
            dismiss();
            listener.tvSelectPhoto2VideoClick();
        });
        findViewById(R.id.tv3).setOnClickListener(v -> {
            dismiss();
            listener.tvSelectFileClick();
        });
        // Cancel only dismisses; the listener hears nothing.
        findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
    }
}
