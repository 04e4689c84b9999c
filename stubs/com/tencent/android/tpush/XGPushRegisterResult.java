// Stand-in for the Tencent push SDK (TPNS, not served): the registration result handed to the receiver.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
