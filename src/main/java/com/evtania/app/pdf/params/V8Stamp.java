/*
 * Stamp annotation made of an image identifier, a page rectangle and optional PDFStampData. It is
 * serialized to one length-prefixed binary block that also serves as its Parcel payload.
 * fromByteArray reads the layout that toByteArray writes, and the stamp data is nested as its own
 * byte array. toJson carries only the identifier and data, and recycle hands cleanup to the data.
 */
package com.evtania.app.pdf.params;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.base.model.ByteSource;
import com.evtania.app.base.model.DataEntity;
import com.evtania.app.utils.IOUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 自定义印章批注：图像标识、页面区域与印章数据
 */
public class V8Stamp implements Parcelable, DataEntity, ByteSource {

    private String imageId;
    /**
     * Starts as an empty rectangle so an unread stamp still has non-null bounds for writeRectF.
     */
    private RectF bounds = new RectF();
    private PDFStampData data;

    public V8Stamp() {
    }

    /**
     * 由 {@link #toByteArray()} 的结果构造；null 为空印章
     */
    public V8Stamp(byte[] source) {
        if (source != null) {
            fromByteArray(source);
        }
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public PDFStampData getData() {
        return data;
    }

    public void setData(PDFStampData data) {
        this.data = data;
    }

    public RectF getRectF() {
        return bounds;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    /**
     * 字节格式：图像标识、区域、印章数据（长度前缀）
     */
    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            IOUtils.writeUTF(dos, imageId);
            IOUtils.writeRectF(dos, bounds);
            // The stamp data is nested as its own byte block, so its format can change without
            // shifting the fields before it.
            IOUtils.writeBytes(dos, data == null ? null : data.toByteArray());
            dos.flush();
        } catch (IOException e) {
            // Returns null on failure, and writeToParcel then sends a null array, which CREATOR
            // turns into an empty stamp.
            return null;
        }
        return bos.toByteArray();
    }

    @Override
    public void fromByteArray(byte[] source) {
        // Fields are assigned as they are read; on an error only data is reset, while any imageId
        // or bounds already read are kept.
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(source));
        try {
            imageId = dis.readUTF();
            bounds = IOUtils.readRectF(dis);
            byte[] dataBytes = IOUtils.readBytes(dis);
            // A null block means no stamp data, and anything else is parsed by PDFStampData's byte
            // constructor.
            data = dataBytes == null ? null : new PDFStampData(dataBytes);
        } catch (IOException e) {
            data = null;
        }
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("imageId", imageId);
            if (data != null) {
                json.put("data", data.toJson());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    @Override
    public void recycle() {
        // Only the stamp data holds anything to release; the identifier and bounds are left as
        // they are.
        if (data != null) {
            data.recycle();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(toByteArray());
    }

    public static final Creator<V8Stamp> CREATOR = new Creator<V8Stamp>() {
        @Override
        public V8Stamp createFromParcel(Parcel source) {
            return new V8Stamp(source.createByteArray());
        }

        @Override
        public V8Stamp[] newArray(int size) {
            return new V8Stamp[size];
        }
    };
}
