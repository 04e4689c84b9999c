// Stand-in for the Baidu location SDK's client (the SDK is not served; it needs its native
// libraries, a key and Baidu's servers). It reads the fix from locationdevice.LocationDevice on
// the main thread, once or every scan span, and hands it to the registered listeners.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import locationdevice.LocationDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocationClient {
    private static boolean agreed;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public static void setAgreePrivacy(boolean agree) {
        agreed = agree;
    }

    public LocationClient(Context context) throws Exception {
        if (!agreed) {
            throw new IllegalStateException("privacy consent is needed before a LocationClient");
        }
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(scan);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            Object[] fix = LocationDevice.current();
            if (fix != null) {
                List<Poi> pois = Collections.emptyList();
                String place = (String) fix[3];
                if (option.needPoiList && place != null && !place.isEmpty()) {
                    pois = Collections.singletonList(new Poi(place, option.needAddress ? (String) fix[2] : ""));
                }
                // The fix is only labelled with option.coorType, not converted, and option.mode is
                // never read; the Baidu SDK returns coordinates in the requested system.
                BDLocation location = new BDLocation((Double) fix[0], (Double) fix[1], option.coorType, pois);
                for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            } else {
                started = false;
            }
        }
    };
}
