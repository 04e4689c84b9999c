package com.fenretix.sdk.wepay.ui.view.keyboard;

import android.view.View;

/**
 * Told of each key of the pay keyboard: value is what the password field shows, deleteKey what is
 * kept for the password; an empty deleteKey is the backspace key.
 */
public interface KeyChangeListener {
    void onKeyChange(View key, String value, String deleteKey);
}
