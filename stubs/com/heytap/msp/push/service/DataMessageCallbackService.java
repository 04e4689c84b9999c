// Stands in for the OPPO (Heytap) push SDK's service that receives data messages; with no OPPO push
// service on this device none arrive.
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stands in for the OPPO (Heytap) push SDK's service that receives data messages; with no OPPO
 * push service on this device none arrive.
 */
public class DataMessageCallbackService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
