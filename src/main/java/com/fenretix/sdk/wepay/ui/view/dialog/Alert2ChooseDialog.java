/*
 * Each instance keeps only the dialog it showed last, so dismiss reaches only that one. A
 * showMessage dialog cannot be cancelled with back or an outside tap, and a button is added only
 * for a non-empty label, so with both labels empty only dismiss closes it. A button tap passes the
 * shown message to the matching listener, and then AlertDialog closes itself.
 */
package com.fenretix.sdk.wepay.ui.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with up to two buttons (the left one cancels, the right one confirms), or a status
 * icon with a message that is dismissed by its caller.
 */
public class Alert2ChooseDialog {
    public interface OnConfirmClickListener {
        void confirm(String message);
    }

    public interface OnCancleClickListener {
        void cancle(String message);
    }

    private AlertDialog dialog;
    private OnConfirmClickListener confirmListener;
    private OnCancleClickListener cancleListener;

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        confirmListener = listener;
    }

    public void setOnCancleClickListener(OnCancleClickListener listener) {
        cancleListener = listener;
    }

    public void showMessage(Activity activity, String message, String left, String right) {
        AlertDialog.Builder b = new AlertDialog.Builder(activity).setMessage(message).setCancelable(false);
        if (!TextUtils.isEmpty(left)) {
            b.setNegativeButton(left, (d, w) -> {
                if (cancleListener != null) {
                    cancleListener.cancle(message);
                }
            });
        }
        if (!TextUtils.isEmpty(right)) {
            b.setPositiveButton(right, (d, w) -> {
                if (confirmListener != null) {
                    confirmListener.confirm(message);
                }
            });
        }
        dialog = b.show();
    }

    /**
     * Cancellable, unlike showMessage; onDismiss runs however the dialog closes, including through
     * dismiss.
     */
    public void showStatus(Activity activity, int icon, String message, DialogInterface.OnDismissListener onDismiss) {
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        ImageView iv = new ImageView(activity);
        iv.setImageResource(icon);
        TextView tv = new TextView(activity);
        tv.setText(message);
        box.addView(iv);
        box.addView(tv);
        dialog = new AlertDialog.Builder(activity).setView(box).setOnDismissListener(onDismiss).show();
    }

    public void dismiss() {
        if (dialog != null) {
            // The local copy keeps this call on the current dialog even if a later show replaces
            // the field. Posting runs the dismiss on the UI thread after queued work, and
            // isShowing skips a dialog that is already closed.
            AlertDialog d = dialog;
            d.getWindow().getDecorView().post(() -> {
                if (d.isShowing()) {
                    d.dismiss();
                }
            });
        }
    }
}
