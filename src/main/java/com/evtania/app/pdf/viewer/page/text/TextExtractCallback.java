/*
 * Receives the outcome of extracting a page's text: either the loaded PdfTextPage or the exception
 * that stopped loading.
 */
package com.evtania.app.pdf.viewer.page.text;

/**
 * 页面文字提取结果回调接口
 */
public interface TextExtractCallback {

    void onTextPageLoaded(PdfTextPage textPage);

    void onTextPageLoadFailed(Exception textLoadException);
}
