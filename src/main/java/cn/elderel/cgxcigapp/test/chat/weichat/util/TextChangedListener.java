/*
 * Lets a listener implement only afterTextChanged, since the other two TextWatcher callbacks
 * default to doing nothing.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.text.TextWatcher;

public interface TextChangedListener extends TextWatcher {
    @Override
    default void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    default void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
