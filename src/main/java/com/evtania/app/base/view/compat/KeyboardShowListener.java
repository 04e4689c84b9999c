/*
 * Dialog show listener that applies the shared button recoloring, then posts a
 * KeyboardShowRunnable on the edit text to open the soft keyboard 200 ms later.
 */
package com.evtania.app.base.view.compat;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;

final class KeyboardShowListener implements DialogInterface.OnShowListener {

    final EditText editText;
    final Activity activity;

    KeyboardShowListener(final EditText password, final Activity context) {
        super();
        this.editText = password;
        this.activity = context;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        AppCompatAlertDialog.buttonColorOnShowListener.onShow(dialogInterface);
        editText.postDelayed(new KeyboardShowRunnable(this), 200);
    }
}
