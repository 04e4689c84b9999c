/*
 * Keeps the device's latest coordinates by starting a Baidu LocationClient in the constructor.
 * Each fix the listener receives overwrites both fields, and the getters return whatever was last
 * written. If setup throws, the error is logged and both coordinates stay 0.0.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.map;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The phone's last location for the chat (nearby users): a Baidu location client kept running,
 * its last fix remembered (0, 0 until there is one).
 */
public class BdLocationHelper {
    private static final String TAG = "BdLocationHelper";
    /**
     * Written only by the location callback; 0.0 until the first fix arrives, and 0.0 for good if
     * setup failed.
     */
    private double latitude;
    private double longitude;

    public BdLocationHelper(Context ctx) {
        try {
            // Privacy consent is set before the client is constructed.
            LocationClient.setAgreePrivacy(true);
            LocationClient client = new LocationClient(ctx);
            LocationClientOption option = new LocationClientOption();
            option.setCoorType("bd09ll");
            // The scan span is in milliseconds: 60 * 1000 = 60000, one fix a minute.
            option.setScanSpan(60 * 1000);
            client.setLocOption(option);
            client.registerLocationListener(new BDAbstractLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                }
            });
            client.start();
        } catch (Exception e) {
            Log.e(TAG, "定位启动失败", e);
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
