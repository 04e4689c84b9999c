package com.evtania.app.signserver;

import android.os.AsyncTask;

import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the stamps a user holds on the sign server and reports them on the main thread.
 */
public class LoadStampsTask extends AsyncTask<Void, Void, Object> {

    private final String serverAddress;

    private final String login;

    private final NtkoSignServerStampsLoadCallback callback;

    private final Map<String, List<String>> headers = new HashMap<>();

    public LoadStampsTask(String serverAddress, String login, NtkoSignServerStampsLoadCallback callback) {
        this.serverAddress = serverAddress;
        this.login = login;
        this.callback = callback;
    }

    @Override
    protected Object doInBackground(Void... voids) {
        try {
            return new SignServerClient(serverAddress, login).loadStamps(headers);
        } catch (RuntimeException e) {
            return e;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostExecute(Object result) {
        if (result instanceof Throwable) {
            callback.onLoadStampsFailed((Throwable) result);
        } else {
            callback.onLoadStamps((List<SignServerRegisteredStamp>) result, headers);
        }
    }
}
