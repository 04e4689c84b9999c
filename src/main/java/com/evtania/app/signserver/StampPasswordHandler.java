package com.evtania.app.signserver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 接收印章密码对话框的结果：确定（what 0，或中性按钮 -1）带 "Password"，取消为 what 1
 */
public class StampPasswordHandler extends Handler {

    public interface Callback {
        void onStampPasswordSet(String password);

        void onStampPasswordCanceled();
    }

    private final Callback callback;

    public StampPasswordHandler(Callback callback) {
        super(Looper.getMainLooper());
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0 || msg.what == -1) {
            callback.onStampPasswordSet(msg.getData().getString("Password"));
        } else if (msg.what == 1) {
            callback.onStampPasswordCanceled();
        }
    }
}
