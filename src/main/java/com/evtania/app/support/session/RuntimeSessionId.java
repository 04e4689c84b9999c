/*
 * Session whose equals and strictEquals return true for any argument, null included;
 * AbstractSessionImpl's non-strict equals also accepts it as a match.
 */
package com.evtania.app.support.session;

public class RuntimeSessionId extends AbstractSessionImpl {


    public RuntimeSessionId(Class caller){
        super(caller);
    }

    @Override
    public boolean equals(SerializableSessionId other) {
        return true;
    }

    @Override
    public boolean strictEquals(SerializableSessionId other) {
        return true;
    }
}
