/*
 * Holds a single static progress dialog that callers show before a request and dismiss after it.
 * Each show dismisses the previous one first. It also offers one-button tip dialogs and a
 * single-line input dialog.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.helper;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;

import cn.elderel.cgxcigapp.test.chat.weichat.view.VerifyDialog;

/**
 * The one progress dialog shown while a request runs, and plain tip dialogs.
 */
public class DialogHelper {
    private static ProgressDialog progressDialog;

    public static void showDefaulteMessageProgressDialog(Context ctx) {
        // Any dialog still showing is closed first, so the static field never loses track of a
        // visible one.
        dismissProgressDialog();
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("请稍候…");
        // The dialog can be cancelled with back, but the field keeps its reference until
        // dismissProgressDialog runs.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The field is cleared even when the dialog was already closed, so the next show
            // starts fresh.
            progressDialog = null;
        }
    }

    public static void tipDialog(Context ctx, String text) {
        new AlertDialog.Builder(ctx).setMessage(text).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showMessageProgressDialog(Context ctx, String message) {
        showDefaulteMessageProgressDialog(ctx);
        // The default message is shown first and then replaced on the dialog that is already
        // showing.
        progressDialog.setMessage(message);
    }

    public static void tip(Context ctx, String text) {
        tipDialog(ctx, text);
    }

    /** Shows a one-line input (text pre-filled, at most maxLength characters) and returns it. */
    public static VerifyDialog verify(Context ctx, String title, String label, String text, String hint, int maxLength, VerifyDialog.VerifyClickListener listener) {
        VerifyDialog dialog = new VerifyDialog(ctx);
        dialog.setVerifyClickListener(title, label, hint, text, maxLength, listener);
        dialog.show();
        return dialog;
    }
}
