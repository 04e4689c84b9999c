package com.evtania.app.signserver;

import java.io.File;

/**
 * 由签章服务器盖章的结果
 */
public interface NtkoSignServerAddStampCallback {

    void onAddStampFailed(Throwable t);

    void onAddStampSucceed(File signedPdf);
}
