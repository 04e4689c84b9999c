/*
 * Holds a download URL, HTTP headers, query parameters and a URI-component encoding flag, and
 * carries them across a Parcel. It can be built from another DownloadInfo, whose entries are
 * copied into new maps, or from explicit values, where a null map becomes an empty one. The
 * getters return the stored maps themselves, so changes made through them alter this object.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class SimpleDownloadInfo implements DownloadInfo{
    private Map<String, String> mHttpHeaders;
    private Map<String, String> mQueryParams;
    private boolean mEncodeURIComponent = false;
    private String mDownloadUrlAddress;


    /**
     * A null source leaves both maps empty, the address null and the encoding flag false.
     */
    public SimpleDownloadInfo(DownloadInfo copy){
        mHttpHeaders = new HashMap<>();
        mQueryParams = new HashMap<>();
        if(null != copy){
            mHttpHeaders.putAll(copy.getHttpHeaders());
            mQueryParams.putAll(copy.getQueryParameters());
            mEncodeURIComponent = copy.encodeURIComponent();
            mDownloadUrlAddress = copy.getDownloadAddress();
        }
    }

    /**
     * A non-null map is returned as it is, not copied, so later changes by the caller show
     * through; only null is replaced.
     */
    private Map<String, String> safeGetMap(final Map<String, String> map){
        if(null == map){
            return new HashMap<>();
        }

        return map;
    }

    public SimpleDownloadInfo(final String downloadAddress,
                      final Map<String, String> headers,
                      final Map<String, String> queryParams,
                      final Boolean encodeURIComponent){
        mDownloadUrlAddress = downloadAddress;
        // Here a null flag means true, whereas the copy constructor given no source leaves it
        // false.
        mEncodeURIComponent = null == encodeURIComponent ? true : encodeURIComponent;
        mHttpHeaders = safeGetMap(headers);
        mQueryParams = safeGetMap(queryParams);
    }

    @Override
    public boolean encodeURIComponent() {
        return this.mEncodeURIComponent;
    }

    @Override
    public String getDownloadAddress() {
        return this.mDownloadUrlAddress;
    }

    @Override
    public Map<String, String> getHttpHeaders() {
        return this.mHttpHeaders;
    }

    @Override
    public Map<String, String> getQueryParameters() {
        return this.mQueryParams;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is header count and key/value pairs, query count and pairs, one byte for the
        // flag, then the address. The Parcel constructor reads in exactly this order, so the two
        // must change together.
        dest.writeInt(this.mHttpHeaders.size());
        for (Map.Entry<String, String> entry : this.mHttpHeaders.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeInt(this.mQueryParams.size());
        for (Map.Entry<String, String> entry : this.mQueryParams.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
        dest.writeByte(this.mEncodeURIComponent ? (byte) 1 : (byte) 0);
        dest.writeString(this.mDownloadUrlAddress);
    }

    protected SimpleDownloadInfo(Parcel in) {
        // Placeholder only: the byte read after the maps sets the real value, and any non-zero
        // byte means true.
        this.mEncodeURIComponent = false;
        int mHttpHeadersSize = in.readInt();
        // The stored count sets the initial capacity and the number of pairs to read.
        this.mHttpHeaders = new HashMap<String, String>(mHttpHeadersSize);
        for (int i = 0; i < mHttpHeadersSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.mHttpHeaders.put(key, value);
        }
        int mQueryParamsSize = in.readInt();
        this.mQueryParams = new HashMap<String, String>(mQueryParamsSize);
        for (int i = 0; i < mQueryParamsSize; i++) {
            String key = in.readString();
            String value = in.readString();
            this.mQueryParams.put(key, value);
        }
        this.mEncodeURIComponent = in.readByte() != 0;
        this.mDownloadUrlAddress = in.readString();
    }

    public static final Parcelable.Creator<SimpleDownloadInfo> CREATOR = new Parcelable.Creator<SimpleDownloadInfo>() {
        @Override
        public SimpleDownloadInfo createFromParcel(Parcel source) {
            return new SimpleDownloadInfo(source);
        }

        @Override
        public SimpleDownloadInfo[] newArray(int size) {
            return new SimpleDownloadInfo[size];
        }
    };
}
