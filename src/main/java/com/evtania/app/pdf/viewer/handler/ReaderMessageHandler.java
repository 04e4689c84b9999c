/*
 * Routes reader messages by their what code: 0 saves the ink signature, 1 cancels saving it with a
 * user-cancel reason, and any other code is ignored. The reader is held through a WeakReference so
 * queued messages do not keep it alive, and messages that arrive after it has been collected are
 * dropped.
 */
package com.evtania.app.pdf.viewer.handler;

import android.os.Handler;
import android.os.Message;

import com.evtania.app.pdf.viewer.RhPDFReaderApi;

import java.lang.ref.WeakReference;

public class ReaderMessageHandler extends Handler {
    private WeakReference<RhPDFReaderApi> viewerRef;

    /**
     * The superclass constructor gets no Looper, so messages are handled on the thread that
     * creates this handler, which must have a Looper.
     */
    public ReaderMessageHandler(RhPDFReaderApi viewer) {
        viewerRef = new WeakReference<>(viewer);
    }

    @Override
    public void handleMessage(Message msg) {
        if (viewerRef == null) {
            return;
        }

        RhPDFReaderApi viewer = viewerRef.get();
        if (viewer == null) {
            return;
        }

        switch (msg.what) {
            // save the ink signature
            case 0:
                viewer.saveInkSignature();
                break;

            // cancel saving the ink signature
            case 1:
                viewer.cancelSaveInkSignature("用户取消保存");
                break;
        }
    }
}
