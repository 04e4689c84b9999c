/*
 * Upload response type that adds no fields or overrides to HttpResponse. Both public constructors
 * pass their arguments through unchanged and differ only in whether the headers come as a map of
 * value lists or as one string.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Upload-specific response type. Parsing and parcelling are done by HttpResponse; its own CREATOR
 * reads it back as an UploadResponse.
 */
public class UploadResponse extends HttpResponse{

    public UploadResponse(String code, Map<String, List<String>> headers,
                        ResponseType type, String response, JSONObject json) {
        super(code, headers, type, response, json);
    }

    public UploadResponse(String code, String headers,
                        ResponseType type, String response, JSONObject json) {
        super(code, headers, type, response, json);
    }

    protected UploadResponse(Parcel in) {
        super(in);
    }

    /**
     * newArray returns typed UploadResponse arrays, which Parcel uses when reading arrays of this
     * type.
     */
    public static final Creator<UploadResponse> CREATOR = new Creator<UploadResponse>() {
        @Override
        public UploadResponse createFromParcel(final Parcel source) {
            return new UploadResponse(source);
        }

        @Override
        public UploadResponse[] newArray(final int size) {
            return new UploadResponse[size];
        }
    };
}
