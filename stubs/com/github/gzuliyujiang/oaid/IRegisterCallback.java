// Stands in for Android_CN_OAID (not served): the answer of DeviceIdentifier.register.
package com.github.gzuliyujiang.oaid;

/** Stands in for Android_CN_OAID's register callback (not served). */
public interface IRegisterCallback {
    /** clientId is null (with the reason) when the phone gives no advertising id. */
    void onComplete(String clientId, Exception exception);
}
