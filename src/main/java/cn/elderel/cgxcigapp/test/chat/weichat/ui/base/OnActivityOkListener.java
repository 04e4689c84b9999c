/*
 * Narrows the result callback to successful returns: the two-argument default forwards data only
 * when resultCode is RESULT_OK and drops any other code.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.base;

import android.app.Activity;
import android.content.Intent;

/**
 * 只关心RESULT_OK的返回结果回调
 */
public interface OnActivityOkListener extends OnActivityResultListener {
    void onActivityResult(Intent data);

    @Override
    default void onActivityResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            onActivityResult(data);
        }
    }
}
