/*
 * Starts a sign-server login from an Activity with Credentials and receives its outcome:
 * cancellation, failure with the server address and error, or success with
 * NtkoSignServerCredentials. A separate callback asks for the stamp list.
 */
package com.evtania.app.pdf.viewer.api;

import android.app.Activity;

import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;

/**
 * 签章服务器登录与印章选择
 */
public interface SignServerDialogApi {

    void doLoginSignServer(Activity activity, Credentials credentials);

    void onStampListRequest();

    void onLoginSignServerCanceled();

    void onLoginSignServerFailed(Activity activity, String serverAddress, Credentials credentials, Throwable error);

    void onLoginSignServerSucceed(Activity activity, NtkoSignServerCredentials credentials);
}
