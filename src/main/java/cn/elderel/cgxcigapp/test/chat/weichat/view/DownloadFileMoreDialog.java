/*
 * Shows a bottom sheet of file actions and reports the chosen one to the listener given at
 * construction. onCreate sets the content and routes all four buttons to this dialog's onClick. It
 * also stretches the window to the screen width, pins it to the bottom and gives it the sheet
 * animation. onClick dismisses first for every button, then calls instant, save or delete by view
 * id; cancel only dismisses.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ScreenUtil;

/**
 * More options of a downloaded file: forward it to a chat, save it to the cloud disk, delete it.
 */
public class DownloadFileMoreDialog extends Dialog implements View.OnClickListener {
    private final OnDownloadFileMoreDialogClickListener listener;

    public DownloadFileMoreDialog(Context context, OnDownloadFileMoreDialogClickListener listener) {
        super(context, R.style.BottomDialog);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_download_file_more);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.tvInstant).setOnClickListener(this);
        findViewById(R.id.tvSave).setOnClickListener(this);
        findViewById(R.id.tvDelete).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        Window dialogWindow = getWindow();
        // The window attributes are read, widened to the ScreenUtil screen width and written back;
        // the width takes effect only through setAttributes.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtil.getScreenWidth(getContext());
        dialogWindow.setAttributes(lp);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before the callback, so a listener that opens another dialog or screen does so
        // with this sheet already closing.
        dismiss();
        int id = v.getId();
        if (id == R.id.tvInstant) {
            listener.instant();
        } else if (id == R.id.tvSave) {
            listener.save();
        } else if (id == R.id.tvDelete) {
            listener.delete();
        }
    }

    public interface OnDownloadFileMoreDialogClickListener {
        void instant();

        void save();

        void delete();
    }
}
