// Stand-in for the Tencent push SDK (TPNS, not served): the app's receiver of push service events. It reads the
// events that pushservice.PushService broadcasts and calls the matching method.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {
    public static final String ACTION = "com.tencent.android.tpush.action.FEEDBACK";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra("kind");
        if (kind == null) {
            return;
        }
        // Only these four kinds are passed on; this stub never calls the unregister, tag, account,
        // attribute or query callbacks, which the TPNS receiver calls when those operations
        // finish.
        switch (kind) {
            case "register":
                onRegisterResult(context, intent.getIntExtra("code", 0), new XGPushRegisterResult(intent.getStringExtra("token")));
                break;
            case "text":
                onTextMessage(context, new XGPushTextMessage(intent.getStringExtra("title"), intent.getStringExtra("content"), intent.getStringExtra("custom")));
                break;
            case "show":
                onNotificationShowedResult(context, new XGPushShowedResult(intent.getLongExtra("msgId", 0),
                        intent.getStringExtra("title"), intent.getStringExtra("content"), intent.getStringExtra("activity")));
                break;
            case "click":
                onNotificationClickedResult(context, new XGPushClickedResult(intent.getLongExtra("actionType", 0), intent.getStringExtra("custom")));
                break;
            default:
                break;
        }
    }

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String accountName);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String accountName);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attributeName);

    public abstract void onQueryTagsResult(Context context, int errorCode, String data, String operateName);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);
}
