package com.evtania.app.signserver;

import android.os.AsyncTask;

import com.evtania.app.exceptions.InvalidSignServerTokenException;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * 检查该用户在签章服务器上是否已有登录记录；没有时报告登录失败，由界面请用户登录
 */
public class ServerLoginTask extends AsyncTask<String, Void, NtkoSignServerCredentials> {

    private final String server;
    private final LoggingLoginCallback callback;

    public ServerLoginTask(String server, LoggingLoginCallback callback) {
        this.server = server;
        this.callback = callback;
    }

    @Override
    protected NtkoSignServerCredentials doInBackground(String... users) {
        String user = users != null && users.length > 0 ? users[0] : null;
        return SignServerStore.find(server, user);
    }

    @Override
    protected void onPostExecute(NtkoSignServerCredentials credentials) {
        if (credentials != null) {
            callback.onLoginSucceed(credentials, Collections.<String, List<String>>emptyMap());
        } else {
            callback.onLoginFailed(new InvalidSignServerTokenException("请登录签章服务器", null));
        }
    }
}
