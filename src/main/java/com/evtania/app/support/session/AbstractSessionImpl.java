/*
 * Holds a session's named Parcelable attributes together with an id and a caller class, and writes
 * all three to a Parcel and reads them back. Attributes go in through setAttribute or merge and
 * come out as a read-only view. equals and strictEquals decide sameness by id and caller, and the
 * non-strict form treats any RuntimeSessionId as a match. writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.evtania.app.support.session;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

class AbstractSessionImpl implements SerializableSessionId {
    private final Class mCaller;
    /**
     * Keyed by attribute name; setAttribute keeps null names and null values out of it.
     */
    private Map<String, Parcelable> map = new HashMap<>();
    private String mId;

    AbstractSessionImpl(Class caller) {
        mCaller = caller;
    }

    @Override
    public void destroy() {
        this.map.clear();
    }

    /**
     * This overload takes a SerializableSessionId and does not override Object.equals, so
     * collections and Objects.equals never call it.
     */
    @Override
    public boolean equals(SerializableSessionId other) {
        return compareInternal(other, false);
    }

    @Override
    public Object getAttribute(String name) {
        return map.get(name);
    }

    @Override
    public Map<String, Parcelable> getAttributes() {
        return Collections.unmodifiableMap(this.map);
    }

    @Override
    public Class getCaller() {
        return mCaller;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public void merge(SerializableSessionId other) {
        // Entries from other overwrite any local attributes that have the same name.
        if (other.getAttributes() != null && !other.getAttributes().isEmpty()) {
            this.map.putAll(other.getAttributes());
        }
    }

    @Override
    public Object removeAttribute(String name) {
        return this.map.remove(name);
    }

    @Override
    public void setAttribute(String name, Parcelable parcelable) {
        // A null name is ignored, and a null value deletes the name instead of storing null.
        if (name != null) {
            if (parcelable != null) {
                this.map.put(name, parcelable);
            } else {
                this.map.remove(name);
            }
        }
    }

    @Override
    public boolean strictEquals(SerializableSessionId other) {
        return compareInternal(other, true);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout is the count, then a key and value per entry, then id, then caller; the
        // Parcel constructor reads in exactly this order.
        dest.writeInt(this.map.size());
        for (Map.Entry<String, Parcelable> entry : this.map.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
        dest.writeString(this.mId);
        dest.writeSerializable(this.mCaller);
    }

    protected AbstractSessionImpl(Parcel in) {
        int mapSize = in.readInt();
        this.map = new HashMap<>(mapSize);
        for (int i = 0; i < mapSize; i++) {
            String key = in.readString();
            Parcelable value = in.readParcelable(AbstractSessionImpl.class.getClassLoader());
            // Going through setAttribute drops any entry whose key or value came back null.
            this.setAttribute(key, value);
        }
        this.mId = in.readString();
        this.mCaller = (Class) in.readSerializable();
    }

    public static final Parcelable.Creator<AbstractSessionImpl> CREATOR = new Parcelable.Creator<AbstractSessionImpl>() {
        @Override
        public AbstractSessionImpl createFromParcel(Parcel source) {
            return new AbstractSessionImpl(source);
        }

        @Override
        public AbstractSessionImpl[] newArray(int size) {
            return new AbstractSessionImpl[size];
        }
    };

    private boolean compareInternal(SerializableSessionId sessionId, boolean strict) {
        // Example: two sessions that are not RuntimeSessionId, both with null ids and the same
        // caller class, compare equal, since Objects.equals treats two nulls as equal.
        if(sessionId != null){
            if(!strict && sessionId instanceof RuntimeSessionId){
                return true;
            }
            final String thisId = this.getId();
            final Class thisCaller = this.getCaller();

            final String otherId = sessionId.getId();
            final Class otherCaller = sessionId.getCaller();

            return Objects.equals(thisId, otherId) && Objects.equals(thisCaller, otherCaller);
        }
        return false;
    }
}
