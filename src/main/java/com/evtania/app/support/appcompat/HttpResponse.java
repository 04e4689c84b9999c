/*
 * Holds the outcome of an HTTP call: an optional file path, response headers, a response type, and
 * a text or JSON body, and can travel through a Parcel. The accessors json, string and xml each
 * return a body only when the type matches and return null otherwise. Headers are supplied either
 * as a ready map or as a raw header string that HeaderParser parses.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.utils.HeaderParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpResponse implements Parcelable {

    private String filePath;
    private Map<String, List<String>> responseHeaders = new HashMap<>();
    private ResponseType type;
    private JSONObject jsonResult;
    private String stringResult;

    public HttpResponse(final String filePath, final Map<String, List<String>> responseHeaders, final ResponseType type, final String stringResult, final JSONObject jsonResult) {
        this.filePath = filePath;
        this.type = type;
        this.stringResult = stringResult;
        this.jsonResult = jsonResult;
        // A null map leaves the empty HashMap from the field initializer in place, so
        // writeToParcel can call size() on it.
        if (null != responseHeaders) {
            this.responseHeaders = responseHeaders;
        }
    }

    public HttpResponse(final String filePath, final String rawHeaders, final ResponseType type, final String stringResult, final JSONObject jsonResult) {
        this.filePath = filePath;
        this.type = type;
        this.stringResult = stringResult;
        this.jsonResult = jsonResult;
        this.responseHeaders = HeaderParser.parseHeaders(rawHeaders);
    }

    public String getFilePath() {
        return filePath;
    }

    public Map<String, List<String>> getResponseHeaders() {
        return responseHeaders;
    }

    public JSONObject json() {
        if (ResponseType.JSON.equals(type)) {
            // For a JSON response with no stored object, this creates an empty one and keeps it,
            // so callers get a non-null object and repeated calls return the same one.
            if (null == jsonResult) {
                jsonResult = new JSONObject();
            }
            return jsonResult;
        }
        return null;
    }

    public void setResponseHeaders(Map<String, List<String>> responseHeaders) {
        this.responseHeaders = responseHeaders;
    }

    public String string() {
        if (ResponseType.TEXT.equals(type)) {
            return stringResult;
        }
        return null;
    }

    public ResponseType type() {
        return type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Writes -1 for a null type and the ordinal otherwise, and the reader maps -1 back to
        // null; adding or reordering ResponseType constants changes the ordinals, so reader and
        // writer must share the same enum.
        dest.writeInt(this.type == null ? -1 : this.type.ordinal());
        dest.writeString(this.filePath);
        dest.writeString(this.stringResult);
        // Headers are written as a count followed by key and list pairs, which the Parcel
        // constructor reads back in the same order.
        dest.writeInt(this.responseHeaders.size());
        for (final Map.Entry<String, List<String>> entry : this.responseHeaders.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeStringList(entry.getValue());
        }
        // The JSON body is written as its text form, and a null body as a null string.
        dest.writeString(jsonResult == null ? null : jsonResult.toString());
    }

    public String xml() {
        if (ResponseType.XML.equals(type)) {
            return stringResult;
        }
        return null;
    }

    protected HttpResponse(final Parcel in) {
        int tmpType = in.readInt();
        this.type = tmpType == -1 ? null : ResponseType.values()[tmpType];
        this.filePath = in.readString();
        this.stringResult = in.readString();
        final int nSize = in.readInt();
        this.responseHeaders = new HashMap<>(nSize);
        for (int nIndex = 0; nIndex < nSize; ++nIndex) {
            final String key = in.readString();
            final ArrayList<String> value = in.createStringArrayList();
            // Entries with a null key or a null list are skipped, so the rebuilt map can hold
            // fewer entries than the count that was written.
            if (null != key && null != value) {
                this.responseHeaders.put(key, value);
            }
        }
        final String json = in.readString();
        if (null != json) {
            // Text that fails to parse leaves jsonResult null; for a JSON response, json() then
            // returns a new empty object.
            try {
                this.jsonResult = new JSONObject(json);
            } catch (JSONException ignore) {
            }
        }
    }

    public static final Parcelable.Creator<HttpResponse> CREATOR = new Parcelable.Creator<HttpResponse>() {
        @Override
        public HttpResponse createFromParcel(final Parcel source) {
            return new HttpResponse(source);
        }

        @Override
        public HttpResponse[] newArray(final int size) {
            return new HttpResponse[size];
        }
    };
}
