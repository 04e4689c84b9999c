package com.evtania.app.signserver;

import android.os.AsyncTask;

import com.evtania.app.database.helper.DocumentDatabaseHelper;
import com.evtania.app.exceptions.InvalidSignServerTokenException;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;
import com.evtania.app.utils.ContextUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Checks whether a user is still logged in on the sign server: the credentials kept from the
 * user's last login there, if any.
 */
public class ServerLoginTask extends AsyncTask<String, Void, NtkoSignServerCredentials> {

    private final String serverAddress;

    private final NtkoSignServerLoginCallback callback;

    private String login;

    public ServerLoginTask(String serverAddress, NtkoSignServerLoginCallback callback) {
        this.serverAddress = serverAddress;
        this.callback = callback;
    }

    @Override
    protected NtkoSignServerCredentials doInBackground(String... logins) {
        login = logins.length > 0 ? logins[0] : null;
        if (login == null) {
            return null;
        }
        return new DocumentDatabaseHelper(ContextUtils.getApplicationContext())
                .signServerCredentialsDao().queryByLoginAndServer(login, serverAddress);
    }

    @Override
    protected void onPostExecute(NtkoSignServerCredentials credentials) {
        if (credentials != null) {
            callback.onLoginSucceed(credentials, Collections.<String, List<String>>emptyMap());
        } else {
            callback.onLoginFailed(new InvalidSignServerTokenException("请登录签章服务器", login));
        }
    }
}
