package com.evtania.app.wps.client;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The SDK's background service beside the WPS app: started once by the WPS document service and
 * kept running, so the app's process stays alive while a document is open in WPS.
 */
public class MOfficeClientService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
