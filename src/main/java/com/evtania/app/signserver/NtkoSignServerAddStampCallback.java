package com.evtania.app.signserver;

import java.io.File;

/**
 * The document the sign server stamped, or why it could not.
 */
public interface NtkoSignServerAddStampCallback {

    void onAddStampFailed(Throwable t);

    void onAddStampSucceed(File signedPdf);
}
