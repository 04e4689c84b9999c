// Stands in for the OPPO (Heytap) push SDK's result callback: the members the app implements.
package com.heytap.msp.push.callback;

/**
 * Stands in for the OPPO (Heytap) push SDK's result callback: the members the app implements.
 */
public interface ICallBackResultService {
    void onRegister(int responseCode, String registerID, String message, String extra);

    void onUnRegister(int responseCode, String message, String extra);

    void onGetPushStatus(int responseCode, int status);

    void onGetNotificationStatus(int responseCode, int status);

    void onError(int errorCode, String message, String detailMessage, String extra);

    void onSetPushTime(int responseCode, String message);
}
