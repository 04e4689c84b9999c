/*
 * Specialises HttpResponse for a download whose body was saved to a file, so only getFilePath and
 * the headers carry content. The constructors pass every argument to the parent, but the overrides
 * make type() always report BINARY and make json, string and xml always return null, whatever
 * result values were given.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DownloadResponse extends HttpResponse {
    public DownloadResponse(final String filePath, final Map<String, List<String>> responseHeaders, final ResponseType type, final String stringResult, final JSONObject jsonResult) {
        super(filePath, responseHeaders, type, stringResult, jsonResult);
    }

    public DownloadResponse(final String filePath, final String rawHeaders, final ResponseType type, final String stringResult, final JSONObject jsonResult) {
        super(filePath, rawHeaders, type, stringResult, jsonResult);
    }

    protected DownloadResponse(final Parcel in) {
        super(in);
    }

    /**
     * Needed because the parent's CREATOR would rebuild a plain HttpResponse; this one keeps the
     * DownloadResponse class when the object is read back from a Parcel.
     */
    public static final Creator<DownloadResponse> CREATOR = new Creator<DownloadResponse>() {
        @Override
        public DownloadResponse createFromParcel(final Parcel source) {
            return new DownloadResponse(source);
        }

        @Override
        public DownloadResponse[] newArray(final int size) {
            return new DownloadResponse[size];
        }
    };

    @Override
    public ResponseType type() {
        return ResponseType.BINARY;
    }

    @Override
    public JSONObject json() {
        return null;
    }

    @Override
    public String string() {
        return null;
    }

    @Override
    public String xml() {
        return null;
    }
}
