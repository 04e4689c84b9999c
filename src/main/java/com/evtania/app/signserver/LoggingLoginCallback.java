package com.evtania.app.signserver;

import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.NtkoSignServerCredentials;

import java.util.List;
import java.util.Map;

/**
 * 记录签章服务器登录结果的回调
 */
public class LoggingLoginCallback implements NtkoSignServerLoginCallback {

    @Override
    public void onLoginFailed(Throwable error) {
        RhLogger.w("登录签章服务器失败: " + error.getMessage());
    }

    @Override
    public void onLoginSucceed(NtkoSignServerCredentials credentials, Map<String, List<String>> responseHeaders) {
        RhLogger.i("已登录签章服务器: " + credentials.getLogin());
    }
}
