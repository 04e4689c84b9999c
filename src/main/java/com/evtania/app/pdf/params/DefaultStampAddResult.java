/*
 * Subtype of PDFStampAddResult with no fields of its own. Every value goes to the parent,
 * including when it is rebuilt from a Parcel. Its own CREATOR lets unparceling produce this
 * subtype.
 */
package com.evtania.app.pdf.params;

import android.graphics.PointF;
import android.os.Parcel;

import java.io.File;

/**
 * 阅读器自己加印章时报告给宿主的结果
 */
public class DefaultStampAddResult extends PDFStampAddResult {

    public DefaultStampAddResult(PDFStampData stampData, PointF position, File stampImageFile, String userName, int pageIndex) {
        super(stampData, position, stampImageFile, userName, pageIndex);
    }

    protected DefaultStampAddResult(Parcel in) {
        super(in);
    }

    /**
     * This is needed so that reading a parcel gives a DefaultStampAddResult, letting the receiver
     * tell it apart by type.
     */
    public static final Creator<DefaultStampAddResult> CREATOR = new Creator<DefaultStampAddResult>() {
        @Override
        public DefaultStampAddResult createFromParcel(Parcel source) {
            return new DefaultStampAddResult(source);
        }

        @Override
        public DefaultStampAddResult[] newArray(int size) {
            return new DefaultStampAddResult[size];
        }
    };
}
