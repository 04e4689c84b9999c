/*
 * No-op LifecycleListener: every document, stamp, download, upload, sign-server and service
 * callback has an empty body, so a subclass overrides only the events it handles. Many events have
 * several overloads that differ in the data they carry. None of them calls another here, so a
 * subclass must override each overload it wants to receive.
 */
package com.evtania.app.support.callback;

import com.evtania.app.pdf.params.PDFStampAddResult;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.DownloadResponse;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.support.appcompat.UploadResponse;

public class SimpleLifecycleListener implements LifecycleListener {

    @Override
    public void onDocumentOpenFailed(Throwable e) {

    }

    @Override
    public void onDocumentOpenFailed(String documentPath, Throwable e) {

    }

    @Override
    public void onDocumentOpened(int fileType, Params.RawFileType nativeFileType) {

    }

    @Override
    public void onDocumentOpened(String documentPath, int fileType, Params.RawFileType nativeFileType) {

    }

    @Override
    public void onDocumentClosed(String localPath, boolean isModified) {

    }

    @Override
    public void onSaveDocument(String savePath) {

    }

    @Override
    public void onSaveDocumentFailed(String savePath) {

    }

    @Override
    public void onAddStampToPdfDocument(PDFStampAddResult stampAddResult) {

    }

    @Override
    public void onDeleteStamp(String stampId, PDFStampData stampData, int units) {

    }

    @Override
    public void onDownloadStart(String url) {

    }

    /**
     * The raw-count form does not forward to the ProgressiveData overload below, so a subclass
     * that wants either form must override that form directly.
     */
    @Override
    public void onDownloadProgress(long progress, long total) {

    }

    @Override
    public void onDownloadProgress(ProgressiveData progressiveData) {

    }

    @Override
    public void onDownloadComplete(String localFile) {

    }

    @Override
    public void onDownloadComplete(DownloadResponse downloadResponse) {

    }

    @Override

    public void onDownloadFailed(int errorCode, String url, Throwable throwable) {

    }

    @Override
    public void onDownloadCanceled() {

    }

    @Override
    public void onDownloadCanceled(String url, Throwable throwable) {

    }

    @Override
    public void onStartUpload(String localFile, String uploadUrl, String filePath, String fieldName) {

    }

    @Override
    public void onUploadProgress(long progress, long total) {

    }

    @Override
    public void onUploadProgress(ProgressiveData progressiveData) {

    }

    /**
     * Unlike the other two onUploadProgress overloads, this one takes floats and also receives a
     * percent value.
     */
    @Override
    public void onUploadProgress(float bytesWritten, float totalSize, float percent) {

    }

    @Override
    public void onUploadSucceed(UploadResponse uploadResponse) {

    }

    @Override
    public void onUploadSucceed(String uploadUrl, String localFile) {

    }

    /**
     * This is one of three onUploadFailed overloads with different parameter lists, and each is a
     * separate empty method.
     */
    @Override
    public void onUploadFailed(String uploadUrl, String errorMessage, int errorCode, Throwable throwable) {

    }

    @Override
    public void onUploadFailed(String uploadUrl,
                               String filePath,
                               String fieldName,
                               int errorCode,
                               Throwable throwable) {

    }

    @Override
    public void onUploadCanceled(String uploadUrl, String filePath, String localFile) {

    }

    @Override
    public void onUploadFailed(String uploadUrl, String filePath, String fieldName, int errorCode, String errorMessage, Throwable throwable) {

    }

    @Override
    public void onLoginSignServerSucceed(String serverUrl, String userName) {

    }

    @Override
    public void onLoginSignServerFailed(String serverUrl, String userName, Throwable throwable) {

    }

    @Override
    public void onStartOpenDocument(String uid, boolean success) {

    }

    /**
     * These deprecated callbacks still need bodies here, because this non-abstract class must
     * implement every LifecycleListener method.
     */
    @Override
    @Deprecated
    public void onDocServiceAttached(String docId) {

    }

    @Override
    @Deprecated
    public void onDocServiceDetached(String docId) {

    }

    @Override
    @Deprecated
    public void onWPSClientServiceStopped() {

    }
}
