/*
 * Declares the PDF entry points as overload families for local files and server downloads. Within
 * each family the overloads vary in which settings, custom fields and upload target they take, and
 * Params-based forms serve callers who have already built their parameters.
 */
package com.evtania.app.support.appcompat;

import com.evtania.app.pdf.params.PDFDocumentInterceptor;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.PDFViewContext;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.FTPUploadingConfig;
import com.evtania.app.support.Params;
import com.evtania.app.support.callback.PDFAssistiveTouchMenuEventListener;
import com.evtania.app.support.callback.PDFCustomNavigationEventListener;

/**
 * Opening PDF documents in the SDK's viewer, local or from a server, and reaching the open viewer
 * through its {@link PDFViewContext}.
 */
public interface RhPDFApi {

    void closePDFViewer(boolean ignoreDocumentChanged);

    Params getPdfParams();

    PDFSettings getPdfSettings();

    /**
     * The upload target is given either as an upload URL string or as an FTPUploadingConfig, and
     * no overload takes both.
     */
    void openLocalPDFDocument(String serialNo, String filePath);

    void openLocalPDFDocument(String serialNo, String filePath, CustomFields fields, String uploadUrl);

    void openLocalPDFDocument(String serialNo, String filePath, PDFSettings settings);

    /**
     * This overload and the next take the same three types in different orders, so each call binds
     * by argument order.
     */
    void openLocalPDFDocument(String serialNo, String filePath, String uploadUrl, PDFSettings settings, CustomFields fields);

    void openLocalPDFDocument(String serialNo, String filePath, PDFSettings settings, CustomFields fields, String uploadUrl);

    void openLocalPDFDocument(String serialNo, String filePath, PDFSettings settings, CustomFields fields, FTPUploadingConfig ftpUploadingConfig);

    void openLocalPDFDocument(Params params, PDFSettings settings);

    void openLocalPDFDocument(Params params, PDFSettings settings, CustomFields fields);

    void openServerPDFDocument(String serialNo, String downloadUrl, String uploadUrl);

    void openServerPDFDocument(String serialNo, String downloadUrl, String uploadUrl, CustomFields fields);

    void openServerPDFDocument(String serialNo, String downloadUrl, String uploadUrl, PDFSettings settings);

    void openServerPDFDocument(String serialNo, String downloadUrl, String uploadUrl, PDFSettings settings, CustomFields fields);

    void openServerPDFDocument(String serialNo, String downloadUrl, FTPUploadingConfig ftpUploadingConfig, PDFSettings settings, CustomFields fields);

    void openServerPDFDocument(Params params, PDFSettings settings);

    void openServerPDFDocument(Params params, PDFSettings settings, CustomFields fields);

    /**
     * Returns void, unlike the generic listener setters below, which return RhDocumentApi for
     * chaining.
     */
    void setCustomNavigationEventListener(PDFCustomNavigationEventListener listener);

    <L extends PDFAssistiveTouchMenuEventListener> RhDocumentApi setPDFAssistiveTouchMenuEventListener(L listener);

    <L extends PDFCustomNavigationEventListener> RhDocumentApi setPDFCustomNavigationTabEventListener(L listener);

    <T extends PDFDocumentInterceptor> void setPDFDocumentInterceptor(T interceptor);

    PDFViewContext getPDFViewContext();

    /**
     * Returns the same type as getPDFViewContext and is marked deprecated, so new code should call
     * that method.
     */
    @Deprecated
    PDFViewContext getViewContext();
}
