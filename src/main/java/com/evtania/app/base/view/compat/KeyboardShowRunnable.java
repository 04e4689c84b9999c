/*
 * Runnable posted by KeyboardShowListener that shows the soft keyboard via UIHelper, reading the
 * activity and edit text from the listener's package-private fields.
 */
package com.evtania.app.base.view.compat;

import com.evtania.app.utils.UIHelper;

class KeyboardShowRunnable implements Runnable {

    final KeyboardShowListener keyboardShowListener;

    KeyboardShowRunnable(final KeyboardShowListener keyboardShowListener) {
        this.keyboardShowListener = keyboardShowListener;
    }

    @Override
    public void run() {
        UIHelper.showSoftKeyboard(keyboardShowListener.activity, keyboardShowListener.editText);
    }

}
