package com.evtania.app.signserver;

import android.app.Activity;

import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;

/**
 * The steps of a sign-server login that the login dialog drives: a login with the typed
 * credentials, its outcome, or the user's cancel.
 */
public interface NtkoSignServerAuthCallback {

    void doLoginSignServer(Activity hostActivity, Credentials credentials);

    void onLoginSignServerCanceled();

    void onLoginSignServerFailed(Activity hostActivity, String serverAddress, Credentials credentials, Throwable throwable);

    void onLoginSignServerSucceed(Activity hostActivity, NtkoSignServerCredentials credentials);
}
