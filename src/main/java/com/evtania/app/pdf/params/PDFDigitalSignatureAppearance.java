/*
 * Three display switches for a signature field: signer, date and reason. They are encoded as
 * exactly three boolean bytes through ByteSource. The same bytes are the Parcel payload, so
 * toByteArray, fromByteArray and CREATOR share one format.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.base.model.ByteSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 数字签名外观：签名域中是否显示签名人、时间与原因
 */
public class PDFDigitalSignatureAppearance implements Parcelable, ByteSource {

    /**
     * Defaults show the signer and date and hide the reason; they stay in effect whenever the
     * source bytes are null or too short.
     */
    private boolean showSigner = true;
    private boolean showDate = true;
    private boolean showReason;

    public PDFDigitalSignatureAppearance() {
    }

    /**
     * A null source keeps the defaults instead of failing on an empty stream.
     */
    public PDFDigitalSignatureAppearance(byte[] source) {
        if (source != null) {
            fromByteArray(source);
        }
    }

    public boolean isShowSigner() {
        return showSigner;
    }

    public void setShowSigner(boolean showSigner) {
        this.showSigner = showSigner;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public boolean isShowReason() {
        return showReason;
    }

    public void setShowReason(boolean showReason) {
        this.showReason = showReason;
    }

    @Override
    public byte[] toByteArray() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(bos);
        try {
            dos.writeBoolean(showSigner);
            dos.writeBoolean(showDate);
            dos.writeBoolean(showReason);
            dos.flush();
        } catch (IOException e) {
            // On failure this returns null, which the Parcel path writes as a null array, so the
            // receiver falls back to the defaults.
            return null;
        }
        return bos.toByteArray();
    }

    @Override
    public void fromByteArray(byte[] source) {
        // With a short array, the flags read before the end keep their new values and the rest
        // keep their old ones. For example, {0} turns off only showSigner.
        DataInputStream dis = new DataInputStream(new ByteArrayInputStream(source));
        try {
            showSigner = dis.readBoolean();
            showDate = dis.readBoolean();
            showReason = dis.readBoolean();
        } catch (IOException ignored) {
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

    public static final Creator<PDFDigitalSignatureAppearance> CREATOR = new Creator<PDFDigitalSignatureAppearance>() {
        @Override
        public PDFDigitalSignatureAppearance createFromParcel(Parcel source) {
            // createByteArray yields null for a null array, which the byte constructor treats as
            // keep defaults.
            return new PDFDigitalSignatureAppearance(source.createByteArray());
        }

        @Override
        public PDFDigitalSignatureAppearance[] newArray(int size) {
            return new PDFDigitalSignatureAppearance[size];
        }
    };
}
