// Stand-in for the Baidu location SDK's fix (the SDK is not served).
package com.baidu.location;

import java.util.List;

public class BDLocation {
    private final double latitude;
    private final double longitude;
    private final String coorType;
    private final List<Poi> poiList;

    /**
     * Package-private here; the Baidu SDK's BDLocation has public constructors and setters.
     */
    BDLocation(double latitude, double longitude, String coorType, List<Poi> poiList) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.coorType = coorType;
        this.poiList = poiList;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCoorType() {
        return coorType;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
