package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.Objects;

/**
 * Describes one document either on disk (filePath) or on a server (downloadUrl), plus an upload
 * url and a view mode. Equality and hash cover all five fields.
 */
public class Attachment implements Parcelable {

    /**
     * Factory method to generate an Attachment object from a local path.
     * Returns null if the given file is not a regular file.
     */
    public static Attachment fromLocal(final String fileName, final File localFile, final String uploadUrl, final String viewMode) {
        // A null file, a directory or a path that does not exist all fall through to null, so
        // callers must check the result.
        if (null != localFile && localFile.isFile()) {
            final Attachment attachment = new Attachment();
            attachment.fileName = fileName;
            attachment.filePath = localFile.getAbsolutePath();
            attachment.downloadUrl = null;
            attachment.uploadUrl = uploadUrl;

            // Check validity of viewMode. Default to 'ReadOnly' if viewMode is null or is invalid.
            if ("Normal".equals(viewMode) || "ReadOnly".equals(viewMode)) {
                attachment.viewMode = viewMode;
            } else {
                // Reached for null, empty or differently cased values: the match is exact, so
                // "readonly" also becomes "ReadOnly".
                attachment.viewMode = "ReadOnly";
            }
            return attachment;
        }
        return null;
    }

    /**
     * Factory method to generate an Attachment object from a url.
     */
    public static Attachment fromServer(final String fileName, final String serverUrl, final String uploadUrl, final String viewMode) {
        // Never returns null and does not check serverUrl; filePath stays null, so getFile()
        // returns null.
        Attachment attachment = new Attachment();
        attachment.fileName = fileName;
        attachment.filePath = null;
        attachment.downloadUrl = serverUrl;
        attachment.uploadUrl = uploadUrl;

        // Check validity of viewMode. Default to 'ReadOnly' if viewMode is null or is invalid.
        if ("Normal".equals(viewMode) || "ReadOnly".equals(viewMode)) {
            attachment.viewMode = viewMode;
        } else {
            attachment.viewMode = "ReadOnly";
        }
        return attachment;
    }

    private String fileName;
    private String filePath;
    private String downloadUrl;
    private String uploadUrl;
    private String viewMode;

    /**
     * Leaves every field null, viewMode included; the factories and the four-argument constructor
     * are what apply the "ReadOnly" default.
     */
    public Attachment() {
    }

    /**
     * filePath is left null; downloadUrl is set the same way fromServer sets it.
     */
    public Attachment(String fileName, String downloadUrl, String uploadUrl, final String viewMode) {
        this.fileName = fileName;
        this.downloadUrl = downloadUrl;
        this.uploadUrl = uploadUrl;

        // Check validity of viewMode. Default to 'ReadOnly' if viewMode is null or is invalid.
        if ("Normal".equals(viewMode) || "ReadOnly".equals(viewMode)) {
            this.viewMode = viewMode;
        } else {
            this.viewMode = "ReadOnly";
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Exact class check, so an instance of a subclass never equals an Attachment.
        if (null == o || Attachment.class != o.getClass()) {
            return false;
        }

        Attachment that = (Attachment) o;
        return Objects.equals(fileName, that.fileName)
                && Objects.equals(filePath, that.filePath)
                && Objects.equals(downloadUrl, that.downloadUrl)
                && Objects.equals(uploadUrl, that.uploadUrl)
                && Objects.equals(viewMode, that.viewMode);
    }

    /**
     * The download url of attachment.
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Returns the file at the local path, or null if no local path is set.
     */
    public File getFile() {
        if (null != filePath) {
            // A new File each call; existence is not checked here.
            return new File(filePath);
        }
        return null;
    }

    /**
     * The file name of the Attachment.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * The local path of the file under viewing.
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * The prepared upload url.
     */
    public String getUploadUrl() {
        return uploadUrl;
    }

    /**
     * 'Normal' for editable  or 'ReadOnly' for view only.
     */
    public String getViewMode() {
        return viewMode;
    }

    @Override
    public int hashCode() {
        return Objects.hash(fileName, filePath, downloadUrl, uploadUrl, viewMode);
    }

    /**
     * Assign a download url of the document.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * Assign a file name of the document.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Assign a full path of the document.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Assign a upload url of the document.
     */
    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    /**
     * Assign editing mode of the document, 'Normal' for editable, 'ReadOnly' for view only.
     */
    public void setViewMode(String viewMode) {
        // Stored as given, without the "Normal"/"ReadOnly" check the factories apply.
        this.viewMode = viewMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor; a new field has to go in the same
        // position in both.
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.uploadUrl);
        dest.writeString(this.viewMode);
    }

    /**
     * Takes values exactly as written, so viewMode is not re-normalised and may be null.
     */
    protected Attachment(Parcel in) {
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.downloadUrl = in.readString();
        this.uploadUrl = in.readString();
        this.viewMode = in.readString();
    }

    public static final Parcelable.Creator<Attachment> CREATOR = new Parcelable.Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel source) {
            return new Attachment(source);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
