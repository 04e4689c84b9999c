/*
 * Holds a stamp correction record: a rectangle, a user name, a time and a typed extras payload. It
 * can be carried three ways: a custom binary form through toByteArray and read, an Android Parcel,
 * and a JSON object. The binary form writes userName, time, x, y, width, height and extrasType,
 * then a length-prefixed extras array; the Parcel form uses a different field order, so each form
 * must be read by its own counterpart.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.base.model.DataEntity;
import com.evtania.app.utils.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class PDFStampCorrectionInfo implements Parcelable, DataEntity {

    private int x;
    private int y;
    private int width;
    private int height;

    private String userName;
    private long time;

    /**
     * Defaults to 1 for objects built with the no-argument constructor; recycle sets it to -1.
     */
    private int extrasType = 1;
    private transient byte[] extras;

    public PDFStampCorrectionInfo() {
    }

    public PDFStampCorrectionInfo(int x, int y, int width, int height, String userName, long time, int extrasType, byte[] extras) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.userName = userName;
        this.time = time;
        this.extrasType = extrasType;
        this.extras = extras;
    }

    public byte[] getExtras() {
        return extras;
    }

    public int getExtrasType() {
        return extrasType;
    }

    public int getHeight() {
        return height;
    }

    public long getTime() {
        return time;
    }

    public String getUserName() {
        return userName;
    }

    public int getWidth() {
        return width;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    /**
     * Overwrites this object's fields in place, in the same order toByteArray writes them. A
     * truncated buffer throws from the DataInputStream reads.
     */
    public void read(byte[] buf) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(buf);
        DataInputStream dis = new DataInputStream(bais);

        userName = dis.readUTF();
        time = dis.readLong();
        x = dis.readInt();
        y = dis.readInt();
        width = dis.readInt();
        height = dis.readInt();
        extrasType = dis.readInt();
        int extrasSize = dis.readInt();
        // A length of zero or less leaves extras as it was, so an empty array written by
        // toByteArray reads back as null on a fresh object.
        if (extrasSize > 0) {
            // Checked before allocating, so a length of 10 with only 6 bytes left throws
            // EOFException without creating a 10-byte array.
            if (extrasSize > bais.available()) {
                throw new EOFException();
            }
            extras = new byte[extrasSize];
            dis.readFully(extras, 0, extras.length);
        }
    }

    @Override
    public void recycle() {
        // -1 marks every numeric field as cleared.
        x = -1;
        y = -1;
        width = -1;
        height = -1;
        userName = null;
        time = -1;
        extrasType = -1;
        extras = null;
    }

    public void setExtras(byte[] extras) {
        this.extras = extras;
    }

    public void setExtrasType(int extrasType) {
        this.extrasType = extrasType;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public byte[] toByteArray() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        // A null userName is written as "". DataOutputStream.writeUTF throws on strings over 65535
        // encoded bytes.
        dos.writeUTF(userName == null ? "" : userName);
        dos.writeLong(time);
        dos.writeInt(x);
        dos.writeInt(y);
        dos.writeInt(width);
        dos.writeInt(height);
        dos.writeInt(extrasType);
        // A null extras array is written as length 0, which read treats as no extras.
        if (extras != null) {
            dos.writeInt(extras.length);
            dos.write(extras, 0, extras.length);
        } else {
            dos.writeInt(0);
        }

        dos.flush();
        return baos.toByteArray();
    }

    @Override
    public JSONObject toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("x", x);
            jo.put("y", y);
            jo.put("width", width);
            jo.put("height", height);
            jo.put("userName", userName);
            jo.put("time", time);
            jo.put("extrasType", extrasType);
            jo.put("extras", Base64.encodeBytes(extras));
        } catch (JSONException e) {
        }
        return jo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must match the Parcel constructor: x, y, width, height, userName, time, extrasType,
     * extras; Parcel carries a null userName and null extras back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.x);
        dest.writeInt(this.y);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.userName);
        dest.writeLong(this.time);
        dest.writeInt(this.extrasType);
        dest.writeByteArray(this.extras);
    }

    /**
     * Used only by CREATOR to rebuild an instance from a Parcel.
     */
    protected PDFStampCorrectionInfo(Parcel in) {
        this.x = in.readInt();
        this.y = in.readInt();
        this.width = in.readInt();
        this.height = in.readInt();
        this.userName = in.readString();
        this.time = in.readLong();
        this.extrasType = in.readInt();
        this.extras = in.createByteArray();
    }

    public static final Parcelable.Creator<PDFStampCorrectionInfo> CREATOR = new Parcelable.Creator<PDFStampCorrectionInfo>() {
        @Override
        public PDFStampCorrectionInfo createFromParcel(Parcel source) {
            return new PDFStampCorrectionInfo(source);
        }

        @Override
        public PDFStampCorrectionInfo[] newArray(int size) {
            return new PDFStampCorrectionInfo[size];
        }
    };
}
