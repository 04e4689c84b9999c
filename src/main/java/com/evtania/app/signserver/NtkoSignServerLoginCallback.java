package com.evtania.app.signserver;

import com.evtania.app.support.appcompat.NtkoSignServerCredentials;

import java.util.List;
import java.util.Map;

/**
 * The outcome of a sign-server login, on the main thread.
 */
public interface NtkoSignServerLoginCallback {

    void onLoginFailed(Throwable throwable);

    void onLoginSucceed(NtkoSignServerCredentials credentials, Map<String, List<String>> responseHeaders);
}
