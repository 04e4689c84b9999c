package com.evtania.app.signserver;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Takes the stamp password dialog's answer: what 0 carries the typed "Password", any other
 * answer is a cancel.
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
        String password = msg.getData().getString("Password");
        if (msg.what == 0 && password != null) {
            callback.onStampPasswordSet(password);
        } else {
            callback.onStampPasswordCanceled();
        }
    }
}
