package com.evtania.app.support.appcompat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.util.Base64;
import android.os.Parcelable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import com.evtania.app.support.SignServer;

/**
 * A stamp a user holds on the sign server: its serial number, its name and where its stamp file
 * lies on the server (a path of the server, or a full URL).
 */
public class SignServerRegisteredStamp implements Parcelable {

    private final String signSN;

    private final String signName;

    private final String signURL;

    /**
     * The stamp's picture as the server lists it (Base64 image), or null.
     */
    private String signImage;

    public SignServerRegisteredStamp(String signSN, String signName, String signURL) {
        this.signSN = signSN;
        this.signName = signName;
        this.signURL = signURL;
    }

    /**
     * Reads a stamp written by {@link #toByteArray()}; no bytes give a stamp with no fields.
     */
    public SignServerRegisteredStamp(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data == null ? new byte[6] : data));
        this.signSN = in.readUTF();
        this.signName = in.readUTF();
        this.signURL = in.readUTF();
    }

    protected SignServerRegisteredStamp(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
        this.signImage = in.readString();
    }

    public String getSignSN() {
        return signSN;
    }

    public String getSignName() {
        return signName;
    }

    /**
     * The stamp file's URL on the given server.
     */
    public String getSignURL(String server) {
        if (signURL == null || signURL.contains("://") || server == null) {
            return signURL;
        }
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server)
                + (signURL.startsWith("/") ? signURL : "/" + signURL);
    }

    public String getSignURL(SignServer server) {
        return getSignURL(server == null ? null : server.getServerAddress());
    }

    public void setSignImage(String signImage) {
        this.signImage = signImage;
    }

    /**
     * The stamp's picture, or null when the server listed none or it is no image.
     */
    public Bitmap decodeSignImage() {
        if (signImage == null || signImage.isEmpty()) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(signImage, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(signSN == null ? "" : signSN);
            out.writeUTF(signName == null ? "" : signName);
            out.writeUTF(signURL == null ? "" : signURL);
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(signSN);
        dest.writeString(signName);
        dest.writeString(signURL);
        dest.writeString(signImage);
    }

    public static final Creator<SignServerRegisteredStamp> CREATOR = new Creator<SignServerRegisteredStamp>() {
        @Override
        public SignServerRegisteredStamp createFromParcel(Parcel source) {
            return new SignServerRegisteredStamp(source);
        }

        @Override
        public SignServerRegisteredStamp[] newArray(int size) {
            return new SignServerRegisteredStamp[size];
        }
    };
}
