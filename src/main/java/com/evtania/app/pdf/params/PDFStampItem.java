/*
 * Pairs one PDFStampData record with a page number and a serial number identifying the stamp or
 * signature object, and carries the three through Android Parcels. writeToParcel and the Parcel
 * constructor must keep the same order: int page, string serial number, then the nested
 * PDFStampData.
 */
package com.evtania.app.pdf.params;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 印章数据
 */
public class PDFStampItem implements Parcelable {

    /**
     * 批注对应页码
     */
    private int page;
    /**
     * 印章或者签名的对象标识
     */
    private String serialNumber;
    /**
     * Nested record with its own page field. setPage here changes only this item's page and does
     * not update data.
     */
    private PDFStampData data;

    /**
     * 印章数据
     *
     * @return
     */
    public PDFStampData getData() {
        return data;
    }

    /**
     * 印章内容或者批注对应的 PDF 文档页码
     *
     * @return
     */
    public int getPage() {
        return page;
    }

    /**
     * 印章对象标识
     *
     * @return
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    public void setData(PDFStampData data) {
        this.data = data;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page);
        dest.writeString(this.serialNumber);
        dest.writeParcelable(this.data, flags);
    }

    public PDFStampItem() {
    }

    /**
     * Uses the PDFStampData class loader so that the nested record is rebuilt by its CREATOR.
     */
    protected PDFStampItem(Parcel in) {
        this.page = in.readInt();
        this.serialNumber = in.readString();
        this.data = in.readParcelable(PDFStampData.class.getClassLoader());
    }

    public static final Parcelable.Creator<PDFStampItem> CREATOR =
            new Parcelable.Creator<PDFStampItem>() {
                @Override
                public PDFStampItem createFromParcel(Parcel source) {
                    return new PDFStampItem(source);
                }

                @Override
                public PDFStampItem[] newArray(int size) {
                    return new PDFStampItem[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }
}
