package cn.elderel.cgxcigapp.test.chat.weichat.ui.base;

import android.content.Intent;

/** Result of an Activity started through CallbackStartActivity/CallbackStartFragment. */
public interface OnActivityResultListener {
    void onActivityResult(int resultCode, Intent data);
}
