/*
 * Background task that creates a SignServerClient for the server and typed username, calls login
 * with the password, and forwards the outcome to its own callback unless the task has been
 * cancelled.
 */
package com.evtania.app.signserver;

import android.os.AsyncTask;

import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;

import java.util.List;
import java.util.Map;

/**
 * 用户名与密码登录签章服务器（成功的登录由 SignServerClient 保存）
 */
public class CredentialsLoginTask extends AsyncTask<Credentials, Void, Void> {

    private final String server;
    private final LoggingLoginCallback callback;

    public CredentialsLoginTask(String server, LoggingLoginCallback callback) {
        this.server = server;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Credentials... credentials) {
        final Credentials c = credentials[0];
        new SignServerClient(server, c.getUsername()).login(c.getPassword(), new NtkoSignServerLoginCallback() {
            @Override
            public void onLoginFailed(Throwable throwable) {
                // isCancelled is checked when the result arrives, so cancelling after the login
                // has started suppresses both the failure report and the success report.
                if (!isCancelled()) {
                    callback.onLoginFailed(throwable);
                }
            }

            @Override
            public void onLoginSucceed(final NtkoSignServerCredentials saved, final Map<String, List<String>> headers) {
                if (isCancelled()) {
                    return;
                }
                callback.onLoginSucceed(saved, headers);
            }
        });
        // The task's own result is always null; outcomes travel only through the callback.
        return null;
    }
}
