package com.evtania.app.signserver;

import android.os.AsyncTask;

import com.evtania.app.utils.IOUtils;

import java.io.File;

/**
 * Has the sign server stamp the document with the chosen stamp and hands on the stamped copy
 * (a file of its own beside the document). Callbacks come from the task's thread.
 */
public class AddStampTask extends AsyncTask<AddStampVariables, Void, Void> {

    private final String serverAddress;

    private final String login;

    private final NtkoSignServerAddStampCallback callback;

    public AddStampTask(String serverAddress, String login, NtkoSignServerAddStampCallback callback) {
        this.serverAddress = serverAddress;
        this.login = login;
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(AddStampVariables... variables) {
        try {
            AddStampVariables v = variables[0];
            File signed = new File(v.getFile().getParentFile(), "signed_" + IOUtils.getFileName(v.getFile()));
            callback.onAddStampSucceed(new SignServerClient(serverAddress, login).addStamp(v, signed));
        } catch (RuntimeException e) {
            callback.onAddStampFailed(e);
        }
        return null;
    }
}
