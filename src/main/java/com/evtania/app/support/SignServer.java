/*
 * Parcelable holder for a signing server's address and default credentials, passed between Android
 * components. writeToParcel and the Parcel constructor must handle the three fields in the same
 * order: address, user name, password. isValid checks only the address, using URLUtil.isValidUrl,
 * and does not look at the credentials.
 */
package com.evtania.app.support;

import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import com.evtania.app.support.appcompat.Credentials;

public class SignServer implements Parcelable {

    private String serverAddress;

    private String defaultUserName;

    private String defaultPassword;

    public SignServer() {
    }

    public String getDefaultPassword() {
        return defaultPassword;
    }

    public String getDefaultUserName() {
        return defaultUserName;
    }

    public String getServerAddress() {
        return serverAddress;
    }

    /**
     * 校验服务地址的合法性
     * @return true 验证完全通过
     */
    public boolean isValid() {
        // Accepts only what URLUtil.isValidUrl accepts; the result does not depend on the user
        // name or password.
        return URLUtil.isValidUrl(serverAddress);
    }

    public void setDefaultPassword(String defaultPassword) {
        this.defaultPassword = defaultPassword;
    }

    public void setDefaultUserName(String defaultUserName) {
        this.defaultUserName = defaultUserName;
    }

    public void setServerAddress(String serverAddress) {
        this.serverAddress = serverAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.serverAddress);
        dest.writeString(this.defaultUserName);
        dest.writeString(this.defaultPassword);
    }

    /**
     * Reads fields in the order writeToParcel writes them.
     */
    protected SignServer(Parcel in) {
        this.serverAddress = in.readString();
        this.defaultUserName = in.readString();
        this.defaultPassword = in.readString();
    }

    public static final Creator<SignServer> CREATOR = new Creator<SignServer>() {
        @Override
        public SignServer createFromParcel(Parcel source) {
            return new SignServer(source);
        }

        @Override
        public SignServer[] newArray(int size) {
            return new SignServer[size];
        }
    };

    /**
     * Copies the username and password out of the given credentials, so authorization must not be
     * null.
     */
    public SignServer(String address, Credentials authorization) {
        setServerAddress(address);
        setDefaultUserName(authorization.getUsername());
        setDefaultPassword(authorization.getPassword());
    }
}
