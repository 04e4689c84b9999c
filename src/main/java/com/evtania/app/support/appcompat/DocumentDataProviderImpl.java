/*
 * Records a provider as a numeric id and a class name, and passes it through a Parcel by writing
 * the id before the name and reading them back in that order. Equality and hashing use only the
 * class name, so two records with different ids but the same name are equal and count as one set
 * element or map key.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * 文档数据提供器实现类
 */
public class DocumentDataProviderImpl implements Parcelable {
    private int id;
    private String providerClass;

    /**
     * Leaves id at the int default of 0.
     */
    public DocumentDataProviderImpl(String providerClass) {
        this.providerClass = providerClass;
    }

    public DocumentDataProviderImpl(int id, String providerClass) {
        this.id = id;
        this.providerClass = providerClass;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || DocumentDataProviderImpl.class != o.getClass()) return false;
        DocumentDataProviderImpl that = (DocumentDataProviderImpl) o;
        return Objects.equals(providerClass, that.providerClass);
    }

    public int getId() {
        return id;
    }

    public String getProviderClass() {
        return providerClass;
    }

    public void setProviderClass(String providerClass) {
        this.providerClass = providerClass;
    }

    @Override
    public String toString() {
        // For example, id 3 and class a.B give "3 - a.B"; a null class name prints as "null".
        return id + " - " + providerClass;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.providerClass);
    }

    @Override
    public int hashCode() {
        return Objects.hash(providerClass);
    }

    protected DocumentDataProviderImpl(Parcel in) {
        this.id = in.readInt();
        this.providerClass = in.readString();
    }

    public static final Creator<DocumentDataProviderImpl> CREATOR = new Creator<DocumentDataProviderImpl>() {
        @Override
        public DocumentDataProviderImpl createFromParcel(Parcel source) {
            return new DocumentDataProviderImpl(source);
        }

        @Override
        public DocumentDataProviderImpl[] newArray(int size) {
            return new DocumentDataProviderImpl[size];
        }
    };
}
