/*
 * Abstract base for document-opening settings. Subclasses must supply the username, the review,
 * pen and revision choices, and the three menu and action lists. This class keeps the download
 * URL, identifier, three flags, data type and license version. readParcel and writeParcel move
 * only these base fields and must stay mirror images of each other.
 */
package com.evtania.app.wps.params;

import android.os.Parcel;

import com.evtania.app.support.Params;

public abstract class WPSDocumentParameters {
    /**
     * OPEN_IN_READONLY and OPEN_IN_READ hold the same string, so a mode value cannot tell them
     * apart.
     */
    public static final String OPEN_IN_NORMAL = "Normal";//处于正常模式，可以编辑保存
    public static final String OPEN_IN_READONLY = "ReadOnly";//处于阅读器模式，隐藏文档工具栏、底部标签栏、专题栏等组件
    public static final String OPEN_IN_READ = "ReadOnly";//Reader
    public static final String OPEN_IN_HAND_SIGNATURE = "EditMode2";//处于正常模式，使用笔签需要
    public static final String EDIT_MODE = "EditMode";

    private boolean alertOnUploadFailed;
    private boolean keepOriginalName;
    private boolean offlineLicensed;
    /**
     * These defaults apply until setters or readParcel replace them.
     */
    private Params.DataType dataType = Params.DataType.FILE;
    private WPSAppLicenseVersion mWPSAppLicenseVersion = WPSAppLicenseVersion.AFTER_2019_MID;

    private String wpsAppDownloadURL = "https://mo.norvavio.cn/pc-app/Android/moffice_9.2.11_1033_ProCn00110_multidex_245481.apk";


    public abstract String getUsername();

    public abstract boolean isShowReviewPanel();

    public abstract WPSMenuBarViewDisabledList getMenuBarViewDisabledList();

    public abstract WPSMenuBarViewHiddenList getMenuBarViewHiddenList();

    public abstract WPSDisallowedActionList getDisallowedActionList();

    public abstract boolean isUsePenMode();

    public abstract boolean isRevisionMode();

    private String uniqueIdentifier;

    public String getUniqueIdentifier() {
        return uniqueIdentifier;
    }

    public void setUniqueIdentifier(String uniqueIdentifier) {
        this.uniqueIdentifier = uniqueIdentifier;
    }

    /**
     * Package-private reader. It must be called on a Parcel positioned where writeParcel started,
     * and it reads the seven values in the same order: two strings, three bytes, the data type
     * name, then the license ordinal.
     */
    void readParcel(Parcel in) {
        this.wpsAppDownloadURL = in.readString();
        this.uniqueIdentifier = in.readString();
        this.alertOnUploadFailed = in.readByte() != 0;
        this.keepOriginalName = in.readByte() != 0;
        this.offlineLicensed = in.readByte() != 0;
        // The type travels by name, so renaming a Params.DataType constant breaks reading; valueOf
        // throws IllegalArgumentException for an unknown name.
        this.dataType = Params.DataType.valueOf(in.readString());
        // The license version travels by ordinal, so reordering WPSAppLicenseVersion constants
        // changes the decoded value.
        this.mWPSAppLicenseVersion = WPSAppLicenseVersion.values()[in.readInt()];
    }

    void writeParcel(Parcel dest, int flags) {
        dest.writeString(this.wpsAppDownloadURL);
        dest.writeString(this.uniqueIdentifier);
        // Each boolean becomes one byte, 1 or 0.
        dest.writeByte(this.alertOnUploadFailed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.keepOriginalName ? (byte) 1 : (byte) 0);
        dest.writeByte(this.offlineLicensed ? (byte) 1 : (byte) 0);
        // Written by name rather than by ordinal, unlike the license version that follows.
        dest.writeString(this.dataType.name());
        dest.writeInt(this.mWPSAppLicenseVersion.ordinal());
    }

    public Params.DataType getDataType() {
        return dataType;
    }

    public void setDataType(Params.DataType dataType) {
        this.dataType = dataType;
    }

    public boolean isKeepOriginalName() {
        return keepOriginalName;
    }

    public void setKeepOriginalName(boolean keepOriginalName) {
        this.keepOriginalName = keepOriginalName;
    }

    public boolean isOfflineLicensed() {
        return offlineLicensed;
    }

    public void setOfflineLicensed(boolean offlineLicensed) {
        this.offlineLicensed = offlineLicensed;
    }

    public WPSAppLicenseVersion getWPSAppLicenseVersion() {
        return mWPSAppLicenseVersion;
    }

    public void setWPSAppLicenseVersion(final WPSAppLicenseVersion WPSAppLicenseVersion) {
        this.mWPSAppLicenseVersion = WPSAppLicenseVersion;
    }

    public boolean shouldAlertOnUploadFailed() {
        return alertOnUploadFailed;
    }

    public void setAlertOnUploadFailed(boolean alertOnUploadFailed) {
        this.alertOnUploadFailed = alertOnUploadFailed;
    }

    public String getWpsAppDownloadURL() {
        return wpsAppDownloadURL;
    }

    public void setWpsAppDownloadURL(String wpsAppDownloadURL) {
        this.wpsAppDownloadURL = wpsAppDownloadURL;
    }
}
