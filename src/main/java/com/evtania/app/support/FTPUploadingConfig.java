/*
 * Holds FTP server connection settings and credentials and moves them between components in two
 * independent forms: a binary DataInput/DataOutput record via read and write, and an Android
 * Parcel via writeToParcel and the protected Parcel constructor used by CREATOR. Each pair reads
 * its fields in exactly the order the matching writer emits them: login, password, server address,
 * port, folder, then directory permissions. Changing the field list or order in one writer without
 * its reader breaks every stored or parcelled value.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class FTPUploadingConfig implements Parcelable {

    private String login;

    private String password;

    private String serverAddress;

    private int serverPort;

    private String serverFolder;

    private String createdDirectoriesPermissions;

    public FTPUploadingConfig () {
    }

    /**
     * Reads one record written by write; a stream that ends early throws EOFException.
     */
    public static FTPUploadingConfig read(DataInputStream in) throws IOException {
        FTPUploadingConfig config = new FTPUploadingConfig();
        config.login = in.readUTF();
        config.password = in.readUTF();
        config.serverAddress = in.readUTF();
        config.serverPort = in.readInt();
        config.serverFolder = in.readUTF();
        config.createdDirectoriesPermissions = in.readUTF();
        return config;
    }

    public String getCreatedDirectoriesPermissions() {
        return createdDirectoriesPermissions;
    }

    public String getLogin() {
        return login;
    }

    public String getPassword() {
        return password;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    public String getServerFolder() {
        return serverFolder;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setCreatedDirectoriesPermissions(String dirPermissions) {
        createdDirectoriesPermissions = dirPermissions;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setServerAddress(String address) {
        serverAddress = address;
    }

    public void setServerFolder(String serverFolder) {
        this.serverFolder = serverFolder;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    /**
     * DataOutputStream.writeUTF throws NullPointerException for a null string, so every string
     * field must be set before calling this. Each string must also encode to at most 65535 bytes
     * in modified UTF-8, or UTFDataFormatException is thrown.
     */
    public void write(DataOutputStream out) throws IOException {
        out.writeUTF(login);
        out.writeUTF(password);
        out.writeUTF(serverAddress);
        out.writeInt(serverPort);
        out.writeUTF(serverFolder);
        out.writeUTF(createdDirectoriesPermissions);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Unlike write, Parcel.writeString accepts null, so unset fields round-trip as null here.
        dest.writeString(this.login);
        dest.writeString(this.password);
        dest.writeString(this.serverAddress);
        dest.writeInt(this.serverPort);
        dest.writeString(this.serverFolder);
        dest.writeString(this.createdDirectoriesPermissions);
    }

    protected FTPUploadingConfig(Parcel in) {
        this.login = in.readString();
        this.password = in.readString();
        this.serverAddress = in.readString();
        this.serverPort = in.readInt();
        this.serverFolder = in.readString();
        this.createdDirectoriesPermissions = in.readString();
    }

    /**
     * Lets Android rebuild instances from a Parcel through the protected constructor.
     */
    public static final Creator<FTPUploadingConfig> CREATOR = new Creator<FTPUploadingConfig>() {
        @Override
        public FTPUploadingConfig createFromParcel(Parcel source) {
            return new FTPUploadingConfig(source);
        }

        @Override
        public FTPUploadingConfig[] newArray(int size) {
            return new FTPUploadingConfig[size];
        }
    };
}
