/*
 * Shows signature details for a page index and signature identifier; hide takes a Runnable.
 */
package com.evtania.app.pdf.viewer.api;

/**
 * 数字签名信息面板
 */
public interface DigitalSignatureInfoApi {

    void show(int selectedPageIndex, String signatureIdentifier);

    void hide(Runnable runnable);
}
