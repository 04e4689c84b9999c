/*
 * Immutable, parcelable result reported after a stamp is placed: the stamp data, its position, the
 * stamp image file, the user and the page. The image file is kept as an absolute path string so it
 * can travel through a Parcel, and it is turned back into a File on each read. The Parcel
 * constructor reads the fields in the order writeToParcel writes them.
 */
package com.evtania.app.pdf.params;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * 印章加入文档后的结果：印章数据、位置、印章图像、用户与页码
 */
public class PDFStampAddResult implements Parcelable {

    private final PDFStampData stampData;
    private final PointF position;
    /**
     * Stored as a path string rather than a File because File is not Parcelable.
     */
    private final String stampImageFile;
    private final String userName;
    private final int pageIndex;

    public PDFStampAddResult(PDFStampData stampData, PointF position, File stampImageFile, String userName, int pageIndex) {
        this.stampData = stampData;
        this.position = position;
        // A null file stays null and is sent through the Parcel as a null string.
        this.stampImageFile = stampImageFile == null ? null : stampImageFile.getAbsolutePath();
        this.userName = userName;
        this.pageIndex = pageIndex;
    }

    protected PDFStampAddResult(Parcel in) {
        // Nested Parcelables are read with their own class loaders, in the same order as
        // writeToParcel.
        stampData = in.readParcelable(PDFStampData.class.getClassLoader());
        position = in.readParcelable(PointF.class.getClassLoader());
        stampImageFile = in.readString();
        userName = in.readString();
        pageIndex = in.readInt();
    }

    public PDFStampData getStampData() {
        return stampData;
    }

    public PointF getPosition() {
        return position;
    }

    public File getStampImageFile() {
        // Creates a new File on each call from the stored absolute path.
        return stampImageFile == null ? null : new File(stampImageFile);
    }

    public String getUserName() {
        return userName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(stampData, flags);
        dest.writeParcelable(position, flags);
        dest.writeString(stampImageFile);
        dest.writeString(userName);
        dest.writeInt(pageIndex);
    }

    public static final Creator<PDFStampAddResult> CREATOR = new Creator<PDFStampAddResult>() {
        @Override
        public PDFStampAddResult createFromParcel(Parcel source) {
            return new PDFStampAddResult(source);
        }

        @Override
        public PDFStampAddResult[] newArray(int size) {
            return new PDFStampAddResult[size];
        }
    };
}
