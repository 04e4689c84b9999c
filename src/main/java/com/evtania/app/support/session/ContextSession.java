/*
 * Session that also keeps a weak reference to an Android Context, so holding the session does not
 * stop the Context from being collected. getContext returns null once the Context is collected or
 * destroy has run, and the one-argument constructor uses the Context's class as the caller.
 */
package com.evtania.app.support.session;

import android.content.Context;

import java.lang.ref.WeakReference;

public class ContextSession extends AbstractSessionImpl {
    private final WeakReference<Context> mViewRef;

    public ContextSession(Context view) {
        super(view.getClass());
        this.mViewRef = new WeakReference<>(view);
    }


    public ContextSession(Context view, Class caller) {
        super(caller);
        this.mViewRef = new WeakReference<>(view);
    }

    @Override
    public void destroy() {
        super.destroy();
        this.mViewRef.clear();
    }

    public Context getContext(){
        return this.mViewRef.get();
    }
}
