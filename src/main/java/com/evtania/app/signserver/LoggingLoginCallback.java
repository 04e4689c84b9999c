package com.evtania.app.signserver;

import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;

import java.util.List;
import java.util.Map;

/**
 * A login callback that logs the outcome; subclasses add their own handling.
 */
public class LoggingLoginCallback implements NtkoSignServerLoginCallback {

    @Override
    public void onLoginFailed(Throwable throwable) {
        RhLogger.e("登录签章服务器失败", throwable);
    }

    @Override
    public void onLoginSucceed(NtkoSignServerCredentials credentials, Map<String, List<String>> responseHeaders) {
        RhLogger.d("已登录签章服务器: " + credentials.getLogin() + "@" + credentials.getServerUrl());
    }
}
