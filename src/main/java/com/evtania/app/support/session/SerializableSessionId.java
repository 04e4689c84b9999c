/*
 * Contract for a Parcelable session: named Parcelable attributes, an id and a caller class, two
 * levels of equality through equals and strictEquals, and destroy to drop its state.
 */
package com.evtania.app.support.session;

import android.os.Parcelable;

import java.util.Map;

public interface SerializableSessionId extends Parcelable {
    void destroy();

    boolean equals(SerializableSessionId other);

    Object getAttribute(String name);

    Map<String, Parcelable> getAttributes();

    Class getCaller();

    String getId();

    void merge(SerializableSessionId other);

    Object removeAttribute(String name);

    void setAttribute(String name, Parcelable parcelable);

    boolean strictEquals(SerializableSessionId other);
}
