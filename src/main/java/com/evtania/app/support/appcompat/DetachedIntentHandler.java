/*
 * Handler that delivers a stored Intent when it receives a message whose what is 0x01. With no
 * detached reader it starts an activity from the weakly held context; otherwise it passes the
 * intent to the reader's handleIntent. Calling release clears the context and the intent, and any
 * later such message does nothing.
 */
package com.evtania.app.support.appcompat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.support.DocumentsLibrary;

import java.lang.ref.WeakReference;

public class DetachedIntentHandler extends Handler {
    /**
     * Held weakly, so a queued message does not keep the context reachable; once the context is
     * collected, messages are ignored.
     */
    private WeakReference<Context> contextRef;
    private Intent intent;
    private DocumentsLibrary.DetachedReader detachedReader;

    public DetachedIntentHandler(Context context, DocumentsLibrary.DetachedReader reader, Intent intent) {
        contextRef = new WeakReference<>(context);
        this.detachedReader = reader;
        this.intent = intent;
    }

    private Context getContext() {
        Context context = contextRef.get();
        return context;
    }

    public void release() {
        contextRef.clear();
        this.intent = null;
    }

    public Intent getIntent() {
        return this.intent;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0x01:
                Context context = getContext();
                // The context and intent are both required even on the reader path, which never
                // uses the context, so a message after release or after collection is dropped.
                if (null != context && null != this.intent) {
                    if (null == detachedReader) {
                        context.startActivity(this.intent);
                    } else {
                        // If getReader returns null, the intent is dropped without notice.
                        RhPDFReaderApi reader = this.detachedReader.getReader();
                        if (null != reader) {
                            reader.handleIntent(this.intent);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
