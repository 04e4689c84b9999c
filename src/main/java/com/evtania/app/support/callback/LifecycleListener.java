/*
 * Lists the callbacks through which the SDK tells the host about a document's life: opening and
 * its failure, downloads and uploads with progress, saving, closing, PDF stamp adds and deletes,
 * sign-server logins, and doc-service attach and detach. Many events come as several overloads:
 * with or without a path, with raw counts or a ProgressiveData. An implementer must supply every
 * overload, because any one of them may be the one that is called.
 */
package com.evtania.app.support.callback;

import com.evtania.app.pdf.params.PDFStampAddResult;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.DownloadResponse;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.support.appcompat.UploadResponse;

/**
 * What the SDK tells the host about documents: opening, downloads, uploads, saving, closing,
 * stamps and sign-server logins. SimpleLifecycleListener implements every method with nothing.
 */
public interface LifecycleListener {

    void onDocumentOpenFailed(Throwable e);

    void onDocumentOpenFailed(String documentPath, Throwable e);

    void onDocumentOpened(int fileType, Params.RawFileType nativeFileType);

    void onDocumentOpened(String documentPath, int fileType, Params.RawFileType nativeFileType);

    /**
     * isModified tells the host whether the closed document had changes.
     */
    void onDocumentClosed(String localPath, boolean isModified);

    void onSaveDocument(String savePath);

    void onSaveDocumentFailed(String savePath);

    void onAddStampToPdfDocument(PDFStampAddResult stampAddResult);

    void onDeleteStamp(String stampId, PDFStampData stampData, int units);

    void onDownloadStart(String url);

    void onDownloadProgress(long progress, long total);

    void onDownloadProgress(ProgressiveData progressiveData);

    void onDownloadComplete(String localFile);

    void onDownloadComplete(DownloadResponse downloadResponse);

    void onDownloadFailed(int errorCode, String url, Throwable throwable);

    void onDownloadCanceled();

    void onDownloadCanceled(String url, Throwable throwable);

    void onStartUpload(String localFile, String uploadUrl, String filePath, String fieldName);

    void onUploadProgress(long progress, long total);

    void onUploadProgress(ProgressiveData progressiveData);

    /**
     * This upload-progress form hands over floats with the percent already given, so the listener
     * need not divide bytesWritten by totalSize.
     */
    void onUploadProgress(float bytesWritten, float totalSize, float percent);

    void onUploadSucceed(UploadResponse uploadResponse);

    void onUploadSucceed(String uploadUrl, String localFile);

    /**
     * The three onUploadFailed overloads differ in what they carry: an error message, the file
     * path and field name, or both.
     */
    void onUploadFailed(String uploadUrl, String errorMessage, int errorCode, Throwable throwable);

    void onUploadFailed(String uploadUrl, String filePath, String fieldName, int errorCode, Throwable throwable);

    void onUploadCanceled(String uploadUrl, String filePath, String localFile);

    void onUploadFailed(String uploadUrl, String filePath, String fieldName, int errorCode, String errorMessage, Throwable throwable);

    void onLoginSignServerSucceed(String serverUrl, String userName);

    void onLoginSignServerFailed(String serverUrl, String userName, Throwable throwable);

    /**
     * Reports whether starting to open the document with this uid succeeded.
     */
    void onStartOpenDocument(String uid, boolean success);

    void onDocServiceAttached(String docId);

    void onDocServiceDetached(String docId);

    void onWPSClientServiceStopped();
}
