/*
 * Shows a dialog from ChatroomTopDialog with report, share and exit items; each item calls the
 * matching listener method and then dismisses, while the fold button only dismisses. Instances are
 * created only through the static show, which stores the listener before calling show(). This
 * order matters because onCreate installs click handlers that call that listener.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.chatroom;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.elderel.cgxcigapp.test.R;

public class ChatroomHeaderMoreDialog extends ChatroomTopDialog {
    private OnItemClickListener clickListener;

    private ChatroomHeaderMoreDialog(Context context) {
        super(context);
    }

    public static ChatroomHeaderMoreDialog show(Context context, OnItemClickListener clickListener) {
        ChatroomHeaderMoreDialog dialog = new ChatroomHeaderMoreDialog(context);
        dialog.clickListener = clickListener;
        // The cast requires the context to be an Activity; any other Context throws
        // ClassCastException before the dialog is shown.
        dialog.setOwnerActivity((Activity) context);
        dialog.show();
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chatroom_dialog_header_more);
        initView();
        initWindow();
    }

    private void initView() {
        // The listener is called before dismiss, so the host's handler runs while the dialog is
        // still showing.
        findViewById(R.id.llReport).setOnClickListener(v -> {
            clickListener.onReportClick();
            dismiss();
        });
        findViewById(R.id.llShare).setOnClickListener(v -> {
            clickListener.onShareClick();
            dismiss();
        });
        findViewById(R.id.llExit).setOnClickListener(v -> {
            clickListener.onExitClick();
            dismiss();
        });
        findViewById(R.id.ivFold).setOnClickListener(v -> dismiss());
        blur(R.id.ivRoot);
    }

    public interface OnItemClickListener {
        void onReportClick();

        void onShareClick();

        void onExitClick();
    }
}
