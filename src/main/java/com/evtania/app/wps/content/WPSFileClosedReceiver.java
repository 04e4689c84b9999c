/*
 * Turns a document-closed broadcast into an internal event: it reads the "CurrentPath" extra and
 * rebroadcasts it under "DocumentFile" as InternalEvent.WPSOnCloseEvent.
 */
package com.evtania.app.wps.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evtania.app.base.event.EventBroadcaster;
import com.evtania.app.support.RhLogger;

/**
 * WPS回调的文档关闭的文档广播消息消费者。
 */

public class WPSFileClosedReceiver extends BroadcastReceiver {

    private EventBroadcaster eventDispatcher = new EventBroadcaster();

    @Override
    public void onReceive(Context context, Intent intent) {

        RhLogger.i("文档已关闭！");
        // Stays null when the intent carries no extras, and the event is still sent with a null
        // path.
        String recoveryFile = null;
        Bundle extras = intent.getExtras();
        if (extras != null) {
            recoveryFile = extras.getString("CurrentPath");
        }
        Bundle bundle = new Bundle();
        bundle.putString("DocumentFile", recoveryFile);
        eventDispatcher.sendEvent(context, "InternalEvent.WPSOnCloseEvent", bundle);

    }
}
