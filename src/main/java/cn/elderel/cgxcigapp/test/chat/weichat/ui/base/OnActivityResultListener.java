/*
 * One callback receiving a started screen's result code and returned Intent.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.base;

import android.content.Intent;

/**
 * 启动界面的返回结果回调
 */
public interface OnActivityResultListener {
    void onActivityResult(int resultCode, Intent data);
}
