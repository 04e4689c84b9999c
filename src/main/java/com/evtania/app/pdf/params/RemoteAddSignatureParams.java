/*
 * Bundles what is needed to place a signature on a PDF page: the page index, a UserKeyStore, the
 * alisa string, a stamp image file and a RectF bound, so they can be passed in a Parcel. The
 * public constructor stores all values unchecked. writeToParcel and the protected Parcel
 * constructor must use the same field order, which differs from the constructor's argument order.
 */
package com.evtania.app.pdf.params;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

public class RemoteAddSignatureParams implements Parcelable {
    private int pageIndex;
    private UserKeyStore keyStore;
    private String alisa;
    private File stampImage;
    private RectF bound;

    public RemoteAddSignatureParams(int pageIndex,
                                    UserKeyStore keyStore,
                                    String alisa,
                                    File stampImage,
                                    RectF bound) {
        this.pageIndex = pageIndex;
        this.keyStore = keyStore;
        this.alisa = alisa;
        this.stampImage = stampImage;
        this.bound = bound;
    }

    public String getAlisa() {
        return alisa;
    }

    public RectF getBound() {
        return bound;
    }

    public UserKeyStore getKeyStore() {
        return keyStore;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public File getStampImage() {
        return stampImage;
    }

    public void setAlisa(String alisa) {
        this.alisa = alisa;
    }

    public void setBound(RectF bound) {
        this.bound = bound;
    }

    public void setKeyStore(UserKeyStore keyStore) {
        this.keyStore = keyStore;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setStampImage(File stampImage) {
        this.stampImage = stampImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields go out as keyStore, alisa, stampImage, bound, then pageIndex; the Parcel
        // constructor reads them back in exactly this order, so a change here must be made there
        // too.
        dest.writeParcelable(this.keyStore, flags);
        dest.writeString(this.alisa);
        // The File goes through Java serialization because File is not Parcelable.
        dest.writeSerializable(this.stampImage);
        dest.writeParcelable(this.bound, flags);
        dest.writeInt(this.pageIndex);
    }

    protected RemoteAddSignatureParams(Parcel in) {
        // Each nested parcelable is read with the class loader of its own class, so its CREATOR
        // can be found when unparceling.
        this.keyStore = in.readParcelable(UserKeyStore.class.getClassLoader());
        this.alisa = in.readString();
        this.stampImage = (File) in.readSerializable();
        this.bound = in.readParcelable(RectF.class.getClassLoader());
        this.pageIndex = in.readInt();
    }

    public static final Creator<RemoteAddSignatureParams> CREATOR = new Creator<RemoteAddSignatureParams>() {
        @Override
        public RemoteAddSignatureParams createFromParcel(Parcel source) {
            return new RemoteAddSignatureParams(source);
        }

        @Override
        public RemoteAddSignatureParams[] newArray(int size) {
            return new RemoteAddSignatureParams[size];
        }
    };
}
