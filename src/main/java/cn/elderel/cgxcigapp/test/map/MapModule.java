/*
 * Bridges Baidu location and location-permission checks to uni-app JavaScript through @UniJSMethod
 * calls. init stores the host context that positioning and toSettingPage depend on, while check
 * fills it in itself if it is still null. positioning starts a continuous Baidu location client
 * whose listener pushes address and coordinates to the same JS callback on every usable fix. check
 * requests fine location permission and reports the result together with whether any location
 * provider is on; when none is, it watches the provider setting so it can report once when GPS is
 * switched on. destroy unregisters that watcher and stops the client.
 */
package cn.elderel.cgxcigapp.test.map;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import cn.elderel.cgxcigapp.test.util.Hlog;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.List;

public class MapModule extends UniModule {
    /**
     * Set by init or lazily by check; positioning and toSettingPage use it without a null check,
     * so one of those must run first.
     */
    private Context mContext;
    /**
     * 定位
     */
    private LocationClient mLocationClient;
    private LocationClientOption mOption;
    /**
     * Kept so the listener can push every later fix to the same JS callback; each positioning call
     * replaces it.
     */
    private UniJSCallback mCallback;

    @UniJSMethod(uiThread = true)
    public void init() {
        mContext = mWXSDKInstance.getContext();
    }

    @UniJSMethod(uiThread = true)
    public void positioning(UniJSCallback callback) {
        mCallback = callback;
        // A previous client is stopped before a new one is built, so repeated positioning calls do
        // not leave two clients delivering fixes.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        try {
            // The privacy agreement flag is set before the client is constructed; if construction
            // still throws, the method returns without starting location and the JS callback is
            // never called.
            LocationClient.setAgreePrivacy(true);
            mLocationClient = new LocationClient(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // Registered before start() so fixes from this client reach mListener.
        mLocationClient.registerLocationListener(mListener);
        mOption = new LocationClientOption();
        //回传的位置信息中包含地址信息
        mOption.setIsNeedAddress(true);
        mOption.setNeedNewVersionRgc(true);
        //设置定位模式
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //设置连续定位的间隔时间
        mOption.setScanSpan(1000);
        // bd09ll makes getLongitude and getLatitude in the listener return Baidu coordinates, not
        // WGS84.
        mOption.setCoorType("bd09ll");//百度经纬度标准
        // 例如，如果不需要返回周边poi信息，可以设置setIsNeedLocationPoiList(false)
        mOption.setIsNeedLocationPoiList(true);
        // The POI list requested above is required: the listener discards any fix without POIs, so
        // turning it off would stop all callbacks.
        mLocationClient.setLocOption(mOption);
        mLocationClient.start();

    }

    /**
     * 百度定位的接收者
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // A fix with a null or empty POI list is dropped entirely, even when it carries
            // coordinates.
            if (bdLocation.getPoiList() == null || bdLocation.getPoiList().size() <= 0) {
                return;
            }
            // Only the first POI is used; its address and name are joined with no separator, e.g.
            // "X Road 1" and "Y Building" give "X Road 1Y Building".
            Poi location = bdLocation.getPoiList().get(0);
            String name = location.getName();
            String target = location.getAddr();
            JSONObject obj = new JSONObject();
            obj.put("poi", location);
            obj.put("bdLocation", bdLocation);
            showLog("bdLocation:" + obj.toString());
            if (mCallback != null) {
                JSONObject jo = new JSONObject();
                jo.put("address", target + name);
                jo.put("longitude", bdLocation.getLongitude());
                jo.put("latitude", bdLocation.getLatitude());
                showLog(jo.toString());
                // invokeAndKeepAlive keeps the JS callback usable, so with the 1000 ms scan span
                // it fires about once a second until destroy stops the client.
                mCallback.invokeAndKeepAlive(jo);
            }
        }
    };
    private LocationManager mLocationManager;


    /**
     * Callback from the latest check call; the GPS observer reports the provider change through
     * it.
     */
    private UniJSCallback checkCallback;

    @UniJSMethod(uiThread = true)
    public void check(UniJSCallback callback) {
        checkCallback = callback;
        // Filled here so check works even if init was never called.
        if (mContext == null) {
            mContext = mWXSDKInstance.getContext();
        }
        // Permission state codes sent to JS: 1 granted, -1 denied, -2 denied permanently.
        XXPermissions.with(mContext)
                .permission(new String[]{"android.permission.ACCESS_FINE_LOCATION"})
                .request(
                        new OnPermissionCallback() {
                            @Override
                            public void onGranted(List<String> permissions, boolean all) {
                                checkPermission(callback, 1);
                            }

                            @Override
                            public void onDenied(List<String> permissions, boolean never) {
                                if (never) {
                                    // 被永久拒绝授权
                                    checkPermission(callback, -2);
                                } else {
                                    // 拒绝授权
                                    checkPermission(callback, -1);
                                }
                            }
                        });
    }

    /**
     * Reports {permission: state, locationServer: 1 or 0}; when no provider is on it also assigns
     * mLocationManager, which the observer reads, and starts watching the provider setting.
     */
    private void checkPermission(UniJSCallback callback, int state) {
        boolean locationServiceEnabled = isLocationServiceEnabled(mContext);
        int flag = 0;
        if (locationServiceEnabled) {
            flag = 1;
        }
        JSONObject object = new JSONObject();
        object.put("permission", state);
        object.put("locationServer", flag);
        callback.invokeAndKeepAlive(object);
        if (!locationServiceEnabled) {
            mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            // With notifyForDescendants false only changes to this exact setting URI trigger
            // mGpsMonitor; it stays registered until destroy.
            mContext.getContentResolver().registerContentObserver(Settings.Secure.getUriFor(
                    Settings.System.LOCATION_PROVIDERS_ALLOWED), false, mGpsMonitor);
        }
    }

    /**
     * True when either the GPS or the network provider is on, so a device with only network
     * location counts as enabled.
     */
    public boolean isLocationServiceEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            return true;
        }
        return false;
    }

    @UniJSMethod(uiThread = true)
    public void toSettingPage() {
        // Opens the system app details screen for this package, where the user can grant a
        // permanently denied permission.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mContext.getPackageName(), null);
        intent.setData(uri);
        mContext.startActivity(intent);
    }

    @UniJSMethod(uiThread = true)
    public void showLog(String log) {
        Hlog.e("MapModule调用打印信息：" + log);
    }

    /**
     * Unregisters the provider observer and stops location updates; a new positioning call builds
     * a fresh client and option.
     */
    @UniJSMethod(uiThread = true)
    public void destroy() {
        mContext.getContentResolver().unregisterContentObserver(mGpsMonitor);
        if (mLocationClient != null) {
            mLocationClient.stop();
            mLocationClient = null;
        }
        if (mOption != null) {
            mOption = null;
        }
    }

    /**
     * -1 until GPS is first seen enabled, then 1 for the rest of the module's life, so only the
     * first switch-on is reported; turning GPS off and on again sends nothing.
     */
    private int gpsOpen = -1;
    private final ContentObserver mGpsMonitor = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Only the GPS provider is checked here, unlike isLocationServiceEnabled, so enabling
            // just network location sends nothing.
            boolean enabled = mLocationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            JSONObject object = new JSONObject();
            if (enabled && gpsOpen != 1) {
                gpsOpen = 1;
                // 定位开启了
                object.put("gps", 1);
                checkCallback.invokeAndKeepAlive(object);
            }
        }
    };
}
