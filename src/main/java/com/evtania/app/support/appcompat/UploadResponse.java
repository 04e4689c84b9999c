package com.evtania.app.support.appcompat;

import android.os.Parcel;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Upload-specific response type. All parsing and parcelling is done by HttpResponse.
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
}
