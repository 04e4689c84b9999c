/*
 * Turns a document-saved broadcast into InternalEvent.WPSOnSaveEvent. The event carries the saved
 * path, the "SaveAs" flag, and whether the path lies in a recovery folder.
 */
package com.evtania.app.wps.content;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evtania.app.base.event.EventBroadcaster;
import com.evtania.app.support.RhLogger;

/**
 * WPS回调的文档保存完毕的文档广播消息消费者。
 */

public class WPSFileSavedReceiver extends BroadcastReceiver {

    private EventBroadcaster eventDispatcher = new EventBroadcaster();

    @Override
    public void onReceive(Context context, Intent intent) {
        RhLogger.i("文件保存成功！");
        String recoveryFile = null;
        // Stays false both when there are no extras and when "SaveAs" is absent.
        boolean wpsFileExported = false;
        boolean wpsFileRecovered;
        Bundle extras = intent.getExtras();

        if (extras != null) {
            recoveryFile = extras.getString("CurrentPath");
            wpsFileExported = extras.getBoolean("SaveAs", false);
            // Recovery is detected only by a substring check. For example,
            // "/sdcard/x/file/.recovery/a.docx" gives true, while a null path gives false.
            wpsFileRecovered = recoveryFile != null && recoveryFile.contains("/file/.recovery/");
        } else {
            wpsFileRecovered = false;
        }

        Bundle bundle = new Bundle();
        bundle.putString("DocumentFile", recoveryFile);
        bundle.putBoolean("WPSFileExported", wpsFileExported);
        bundle.putBoolean("WPSFileRecovered", wpsFileRecovered);
        eventDispatcher.sendEvent(context, "InternalEvent.WPSOnSaveEvent", bundle);
    }
}
