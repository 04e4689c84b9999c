package com.evtania.app.support.appcompat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.SignServer;
import com.evtania.app.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A stamp a user holds on the sign server: its serial number, its name, where its stamp file
 * lies on the server (a path of the server, or a full URL) and its picture.
 */
public class SignServerRegisteredStamp implements Parcelable {

    private final String signSN;

    private final String signName;

    private final String signURL;

    private byte[] signImage;

    public SignServerRegisteredStamp(String signSN, String signName, String signURL) {
        this.signSN = signSN;
        this.signName = signName;
        this.signURL = signURL;
    }

    /**
     * Reads a stamp written by {@link #toByteArray()}; no bytes give a stamp with no fields.
     */
    public SignServerRegisteredStamp(byte[] data) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data == null ? new byte[10] : data));
        this.signSN = in.readUTF();
        this.signName = in.readUTF();
        this.signURL = in.readUTF();
        this.signImage = IOUtils.readBytes(in);
    }

    protected SignServerRegisteredStamp(Parcel in) {
        this(in.readString(), in.readString(), in.readString());
        this.signImage = in.createByteArray();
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
    public String getSignURL(SignServer server) {
        String address = server == null ? null : server.getServerAddress();
        if (signURL == null || signURL.contains("://") || address == null) {
            return signURL;
        }
        return (address.endsWith("/") ? address.substring(0, address.length() - 1) : address)
                + (signURL.startsWith("/") ? signURL : "/" + signURL);
    }

    /**
     * The stamp's picture, as the server listed it (PNG or JPEG bytes), or null without one.
     */
    public Bitmap decodeSignImage() {
        return signImage == null || signImage.length == 0 ? null : BitmapFactory.decodeByteArray(signImage, 0, signImage.length);
    }

    public void setSignImage(byte[] signImage) {
        this.signImage = signImage;
    }

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(signSN == null ? "" : signSN);
            out.writeUTF(signName == null ? "" : signName);
            out.writeUTF(signURL == null ? "" : signURL);
            IOUtils.writeBytes(out, signImage);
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
        dest.writeByteArray(signImage);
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
