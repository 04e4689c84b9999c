/*
 * Delivers messages on the main looper, so callback methods run on the UI thread whichever thread
 * sends the message.
 */
package com.evtania.app.signserver;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtania.app.support.appcompat.Credentials;

/**
 * Takes the login dialog's answer: what 0 carries the typed "credentials" and starts the login,
 * what 1 is the cancel.
 */
public class AuthHandler extends Handler {

    private final Activity hostActivity;

    private final NtkoSignServerAuthCallback callback;

    public AuthHandler(Activity hostActivity, NtkoSignServerAuthCallback callback) {
        super(Looper.getMainLooper());
        this.hostActivity = hostActivity;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            // A what-0 message with no parcelable under this key is ignored and neither callback
            // runs; other what values are ignored too.
            Credentials credentials = msg.getData().getParcelable("credentials");
            if (credentials != null) {
                callback.doLoginSignServer(hostActivity, credentials);
            }
        } else if (msg.what == 1) {
            callback.onLoginSignServerCanceled();
        }
    }
}
