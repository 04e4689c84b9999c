/*
 * Describes one file upload: the file, the target address, HTTP headers, form fields and the form
 * field name, which defaults to Params.UPLOAD_FILE_KEY. It can be built from raw maps, from
 * CustomFields converted with toQueryParams, or from another UploadInfo, and it can be carried
 * across a Parcel. It reports itself as intercepted, has encodeURIComponent false and lists no
 * extra attachments.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SimpleUploadInfo implements UploadInfo {
    private File mFile;
    private String mFieldName = Params.UPLOAD_FILE_KEY;
    private String mUploadAddress;
    private Map<String,String> mHeaders;
    private Map<String,String> mFields;

    /**
     * The maps are kept as passed, without copying, so later changes by the caller show through.
     */
    public SimpleUploadInfo(File file,
                            String uploadAddress,
                            Map<String,String> headers,
                            Map<String,String> fields){
        this.mFile = file;
        this.mUploadAddress = uploadAddress;
        this.mHeaders = headers;
        this.mFields = fields;
    }

    public SimpleUploadInfo(File file,
                            String uploadAddress,
                            CustomFields headers,
                            CustomFields fields){
        this.mFile = file;
        this.mUploadAddress = uploadAddress;
        // A null CustomFields becomes an empty map; otherwise the map returned by toQueryParams is
        // kept.
        this.mHeaders = (null == headers) ? new HashMap<>() : headers.toQueryParams();
        this.mFields = (null == fields) ? new HashMap<>() : fields.toQueryParams();
    }

    /**
     * Shares the source's maps instead of copying them, and the field name is not taken from the
     * source, so it stays at the default. A null source leaves the file, the address and both maps
     * null.
     */
    public SimpleUploadInfo(UploadInfo uploadInfo){
        if(null != uploadInfo){
            this.mFile = uploadInfo.getFile();
            this.mUploadAddress = uploadInfo.getUploadAddress();
            this.mHeaders = uploadInfo.getHttpHeaders();
            this.mFields = uploadInfo.getFormFields();
        }
    }

    @Override
    public boolean isIntercepted() {
        return true;
    }

    @Override
    public File getFile() {
        return mFile;
    }

    @Override
    public String getUploadAddress() {
        return mUploadAddress;
    }

    @Override
    public String getFileUploadFieldName() {
        return mFieldName;
    }

    /**
     * Returns a new empty map on every call, so isMultipleAttachments below always sees size 0 and
     * returns false.
     */
    @Override
    public Map<String, File> getFiles() {
        return new HashMap<>();
    }

    @Override
    public boolean isMultipleAttachments() {
        return getFiles().size() > 1;
    }

    @Override
    public Map<String, String> getHttpHeaders() {
        return mHeaders;
    }

    @Override
    public Map<String, String> getFormFields() {
        return mFields;
    }

    @Override
    public boolean encodeURIComponent() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is field name, form field count and pairs, the file as a Serializable,
        // header count and pairs, then the address; the Parcel constructor reads in the same
        // order.
        dest.writeString(this.mFieldName);
        dest.writeInt(this.mFields.size());
        for (Map.Entry<String, String> entry : this.mFields.entrySet()) {
            // A null key is written as an empty string and the reader skips empty keys, so the
            // entry is dropped. For example, fields {null: a, x: b} write a count of 2 but read
            // back only {x: b}.
            dest.writeString(safeParcelKey(entry.getKey()));
            dest.writeString(entry.getValue());
        }
        dest.writeSerializable(this.mFile);
        dest.writeInt(this.mHeaders.size());
        for (Map.Entry<String, String> entry : this.mHeaders.entrySet()) {
            dest.writeString(safeParcelKey(entry.getKey()));
            dest.writeString(entry.getValue());
        }
        dest.writeString(this.mUploadAddress);
    }

    private String safeParcelKey(String key){
        return (null == key) ? "" : key;
    }

    protected SimpleUploadInfo(Parcel in) {
        this.mFieldName = in.readString();
        int mFieldsSize = in.readInt();
        this.mFields = new HashMap<String, String>(mFieldsSize);
        for (int i = 0; i < mFieldsSize; i++) {
            String key = in.readString();
            String value = in.readString();
            // An entry whose key was empty to begin with is dropped the same way, so the count
            // read is only an upper bound on the map's final size.
            if(!TextUtils.isEmpty(key)){
                this.mFields.put(key, value);
            }
        }
        this.mFile = (File) in.readSerializable();
        int mHeadersSize = in.readInt();
        this.mHeaders = new HashMap<String, String>(mHeadersSize);
        for (int i = 0; i < mHeadersSize; i++) {
            String key = in.readString();
            String value = in.readString();
            if(!TextUtils.isEmpty(key)){
                this.mHeaders.put(key, value);
            }
        }
        this.mUploadAddress = in.readString();
    }

    public static final Parcelable.Creator<SimpleUploadInfo> CREATOR = new Parcelable.Creator<SimpleUploadInfo>() {
        @Override
        public SimpleUploadInfo createFromParcel(Parcel source) {
            return new SimpleUploadInfo(source);
        }

        @Override
        public SimpleUploadInfo[] newArray(int size) {
            return new SimpleUploadInfo[size];
        }
    };
}
