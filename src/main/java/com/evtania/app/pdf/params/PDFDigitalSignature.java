/*
 * Immutable, parcelable record of one digital signature that is reported to the host. It holds the
 * signature's identifier, page, bounds, signer details, sign date, and the flags for certification
 * and for changes made after signing. of copies these fields from a NativeSignatureEntry.
 * writeToParcel and the Parcel constructor use one fixed field order that both sides must keep.
 */
package com.evtania.app.pdf.params;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.docsign.params.NativeSignatureEntry;

/**
 * 报告给宿主的数字签名信息
 */
public class PDFDigitalSignature implements Parcelable {

    private final String identifier;
    private final int pageIndex;
    private final RectF bounds;
    private final String signer;
    private final String signDate;
    private final String reason;
    private final String location;
    private final String contact;
    private final boolean certificated;
    private final boolean modifiedAfterSigned;

    public PDFDigitalSignature(String identifier, int pageIndex, RectF bounds, String signer, String signDate,
                               String reason, String location, String contact, boolean certificated,
                               boolean modifiedAfterSigned) {
        this.identifier = identifier;
        this.pageIndex = pageIndex;
        this.bounds = bounds;
        this.signer = signer;
        this.signDate = signDate;
        this.reason = reason;
        this.location = location;
        this.contact = contact;
        this.certificated = certificated;
        this.modifiedAfterSigned = modifiedAfterSigned;
    }

    /**
     * Takes the sign date from getSignDateTimeFull and the modification flag from
     * isContentModifiedAfterSigned; the other fields map one to one.
     */
    public static PDFDigitalSignature of(NativeSignatureEntry entry) {
        return new PDFDigitalSignature(entry.getIdentifier(), entry.getPageIndex(), entry.getBounds(),
                entry.getSigner(), entry.getSignDateTimeFull(), entry.getReason(), entry.getLocation(),
                entry.getContact(), entry.isCertificated(), entry.isContentModifiedAfterSigned());
    }

    /**
     * Reads in the same order writeToParcel writes: identifier, page, bounds, four strings, then
     * the two flags.
     */
    protected PDFDigitalSignature(Parcel in) {
        identifier = in.readString();
        pageIndex = in.readInt();
        // Bounds travel as a nested Parcelable loaded with RectF's class loader; a null bounds
        // comes back as null.
        bounds = in.readParcelable(RectF.class.getClassLoader());
        signer = in.readString();
        signDate = in.readString();
        reason = in.readString();
        location = in.readString();
        contact = in.readString();
        // Each flag travels as one byte, and any nonzero value reads as true.
        certificated = in.readByte() != 0;
        modifiedAfterSigned = in.readByte() != 0;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Returns the stored RectF itself, so changes a caller makes to it show up in this record.
     */
    public RectF getBounds() {
        return bounds;
    }

    public String getSigner() {
        return signer;
    }

    public String getSignDate() {
        return signDate;
    }

    public String getReason() {
        return reason;
    }

    public String getLocation() {
        return location;
    }

    public String getContact() {
        return contact;
    }

    public boolean isCertificated() {
        return certificated;
    }

    public boolean isModifiedAfterSigned() {
        return modifiedAfterSigned;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeInt(pageIndex);
        // Must stay third to match the Parcel constructor.
        dest.writeParcelable(bounds, flags);
        dest.writeString(signer);
        dest.writeString(signDate);
        dest.writeString(reason);
        dest.writeString(location);
        dest.writeString(contact);
        dest.writeByte((byte) (certificated ? 1 : 0));
        dest.writeByte((byte) (modifiedAfterSigned ? 1 : 0));
    }

    public static final Creator<PDFDigitalSignature> CREATOR = new Creator<PDFDigitalSignature>() {
        @Override
        public PDFDigitalSignature createFromParcel(Parcel source) {
            return new PDFDigitalSignature(source);
        }

        @Override
        public PDFDigitalSignature[] newArray(int size) {
            return new PDFDigitalSignature[size];
        }
    };
}
