/*
 * Called by DocsignApi.filterSignatures for each signature read; returning false drops that
 * signature from the result.
 */
package com.evtania.app.docsign.params;

/**
 * 读取数字签名时的过滤条件
 */
public interface NativeSignatureRetrieveFilter {

    boolean accept(int pageIndex, String identifier, String location, String reason, String contact,
                   String time, double left, double bottom, double width, double height,
                   double sigImgWidth, double sigImgHeight);
}
