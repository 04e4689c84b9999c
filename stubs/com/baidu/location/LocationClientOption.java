// Stand-in for the Baidu location SDK's request options (the SDK is not served).
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    boolean needAddress;
    boolean needPoiList;
    int scanSpan;
    String coorType = "gcj02";
    LocationMode mode = LocationMode.Hight_Accuracy;

    public void setIsNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setNeedNewVersionRgc(boolean need) {
    }

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    /** Milliseconds between fixes; below 1000 means a single fix. */
    public void setScanSpan(int span) {
        scanSpan = span;
    }

    public void setCoorType(String type) {
        coorType = type;
    }

    public void setIsNeedLocationPoiList(boolean need) {
        needPoiList = need;
    }
}
