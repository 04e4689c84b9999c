package com.evtania.app.signserver;

import android.os.AsyncTask;

import com.evtania.app.database.helper.DocumentDatabaseHelper;
import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.utils.ContextUtils;

/**
 * Logs a user in on the sign server with typed credentials, keeps the credentials it gets in the
 * document database, and reports the outcome on the main thread.
 */
public class CredentialsLoginTask extends AsyncTask<Credentials, Void, Object> {

    private final String serverAddress;

    private final NtkoSignServerLoginCallback callback;

    public CredentialsLoginTask(String serverAddress, NtkoSignServerLoginCallback callback) {
        this.serverAddress = serverAddress;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Credentials... credentials) {
        try {
            Credentials c = credentials[0];
            SignServerClient.Login login = new SignServerClient(serverAddress, c.getUsername()).loginNow(c.getPassword());
            new DocumentDatabaseHelper(ContextUtils.getApplicationContext()).signServerCredentialsDao().save(login.credentials);
            return login;
        } catch (RuntimeException e) {
            return e;
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        if (result instanceof SignServerClient.Login) {
            SignServerClient.Login login = (SignServerClient.Login) result;
            callback.onLoginSucceed(login.credentials, login.headers);
        } else {
            callback.onLoginFailed((Throwable) result);
        }
    }
}
