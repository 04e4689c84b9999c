/*
 * Holds the record of one document session: ids, name, type strings, local and server paths,
 * upload url, serialised parameters and three date strings. A session can be built directly,
 * filled from a Params object with createFrom, or rebuilt from a Parcel. The file type is stored
 * as an enum constant name and turned back into Params.RawFileType when read, with null mapping to
 * UNKNOWN. writeToParcel and the Parcel constructor list the fields in an order that differs from
 * the declaration order, and the two must match each other.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import com.evtania.app.support.Params;

public class DocumentSession implements Parcelable {
    private int id;
    private String fileId;
    private String fileName;
    private String fileType;
    private String dataType;
    private String filePath;
    private String fileParams;
    private String serverPath;
    private String uploadUrl;
    /**
     * The three date strings are set only through setters or a Parcel; no constructor and not
     * createFrom fills them.
     */
    private String createDate;
    private String lastModifiedDate;
    private String lastAccessDate;

    /**
     * 创建一个空会话
     */
    public DocumentSession() {
    }

    /**
     * 创建个一个会话
     */
    public DocumentSession(String fileId, String fileName,
                           String fileType,
                           String dataType,
                           String filePath,
                           String fileParams,
                           String serverPath,
                           String uploadUrl) {
        // Delegates with id 0, so a session built this way keeps id 0 until setId is called.
        this(0, fileId, fileName, fileType, dataType, filePath, fileParams, serverPath, uploadUrl);
    }

    /**
     * 创建个一个会话
     */
    public DocumentSession(int id, String fileId, String fileName,
                           String fileType,
                           String dataType,
                           String filePath, String fileParams,
                           String serverPath,
                           String uploadUrl) {
        this.id = id;
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileType = fileType;
        this.dataType = dataType;
        this.filePath = filePath;
        this.fileParams = fileParams;
        this.serverPath = serverPath;
        this.uploadUrl = uploadUrl;
    }

    private Params.RawFileType rawFileType(){
        if (this.fileType == null) {
            return Params.RawFileType.UNKNOWN;
        } else {
            return Params.RawFileType.valueOf(this.fileType);
        }
    }

    /**
     * 从 Params 对象拷贝
     */
    public void createFrom(Params params) {
        // Rejects null up front with a clear message; createFrom leaves id and the three date
        // fields unchanged.
        if (params == null) {
            throw new IllegalArgumentException("Params is null!");
        }
        this.fileId = params.getDocumentId();
        this.fileName = params.getDocumentTitle();
        // Stores enum names rather than enum values, and getRawFileType reverses this with
        // valueOf; if params returns a null type, name() throws NullPointerException.
        this.fileType = params.getRawFileType().name();
        this.dataType = params.getDataType().name();
        this.filePath = params.getDocumentLocalAddress();
        // Keeps the whole Params in its encoded string form alongside the fields copied out of it
        // above.
        this.fileParams = params.encodeToString();
        this.serverPath = params.getDocumentRemoteAddress();
        this.uploadUrl = params.getDocumentUploadAddress();
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getDataType() {
        return dataType;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileParams() {
        return fileParams;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Returns the name from getRawFileType, so a null fileType reads back as "UNKNOWN" rather than
     * null, and a string that is not a constant name throws IllegalArgumentException.
     */
    public String getFileType() {
        return getRawFileType().name();
    }

    public int getId() {
        return id;
    }

    public String getLastAccessDate() {
        return lastAccessDate;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    /**
     * Maps the stored string back to the enum: null gives UNKNOWN, an exact constant name gives
     * that constant, and anything else, including the same name in a different letter case, makes
     * valueOf throw IllegalArgumentException.
     */
    public Params.RawFileType getRawFileType() {
        if (this.fileType == null) {
            return Params.RawFileType.UNKNOWN;
        } else {
            return Params.RawFileType.valueOf(this.fileType);
        }
    }

    public String getServerPath() {
        return serverPath;
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileParams(String fileParams) {
        this.fileParams = fileParams;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The name is not checked here; an invalid name only fails later, in getRawFileType or
     * getFileType.
     */
    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLastAccessDate(String lastAccessDate) {
        this.lastAccessDate = lastAccessDate;
    }

    public void setLastModifiedDate(String lastModifiedDate) {
        this.lastModifiedDate = lastModifiedDate;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, fileId, fileName, filePath, fileParams, dataType, fileType, then the
        // server, upload and date fields; the Parcel constructor must read in exactly this order,
        // or values land in the wrong fields.
        dest.writeInt(this.id);
        dest.writeString(this.fileId);
        dest.writeString(this.fileName);
        dest.writeString(this.filePath);
        dest.writeString(this.fileParams);
        dest.writeString(this.dataType);
        dest.writeString(this.fileType);
        dest.writeString(this.serverPath);
        dest.writeString(this.uploadUrl);
        dest.writeString(this.createDate);
        dest.writeString(this.lastModifiedDate);
        dest.writeString(this.lastAccessDate);
    }

    protected DocumentSession(Parcel in) {
        this.id = in.readInt();
        this.fileId = in.readString();
        this.fileName = in.readString();
        this.filePath = in.readString();
        this.fileParams = in.readString();
        this.dataType = in.readString();
        this.fileType = in.readString();
        this.serverPath = in.readString();
        this.uploadUrl = in.readString();
        this.createDate = in.readString();
        this.lastModifiedDate = in.readString();
        this.lastAccessDate = in.readString();
    }

    public static final Creator<DocumentSession> CREATOR = new Creator<DocumentSession>() {
        @Override
        public DocumentSession createFromParcel(Parcel source) {
            return new DocumentSession(source);
        }

        @Override
        public DocumentSession[] newArray(int size) {
            return new DocumentSession[size];
        }
    };
}
