/*
 * Turns internal event messages about document download, upload, open, save and close into
 * callbacks on every LifecycleListener that the document API holds. onReceiveInternalMessage drops
 * any message whose context the subclass rejects, reads the known Bundle keys, picks a notify
 * method by event name, and then passes the raw extras to the subclass hook onEventReceived.
 * documentPath is shared state: the open, save and start-upload notifications set it, and the
 * close and upload-success notifications fall back to it. Upload and download progress share one
 * 500 ms throttle through lastProgressTime. destroy clears the activity and the initialized flag,
 * so getContext returns null from then on.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.evtania.app.base.activation.Provision;
import com.evtania.app.base.event.EventBroadcaster;
import com.evtania.app.base.event.InternalMessageListener;
import com.evtania.app.pdf.params.PDFViewContext;
import com.evtania.app.support.appcompat.DownloadResponse;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.UploadResponse;
import com.evtania.app.support.callback.LifecycleListener;

abstract class DocumentSupportBase implements InternalMessageListener {

    protected final EventBroadcaster messagePoster;

    /**
     * Set to true by the constructor and to false by destroy; getContext returns the activity only
     * while this is true.
     */
    protected boolean initialized;

    protected Activity activity;

    // 最近一次生命周期事件中的本地文档路径
    protected String documentPath;

    /**
     * Built by initProvision during construction and cleared by destroy.
     */
    protected Provision provision;

    protected RhDocumentApi documentApi;

    /**
     * Zero means no progress event has been delivered yet; upload and download progress share this
     * one timestamp.
     */
    protected long lastProgressTime = 0;

    /**
     * documentApi must be non-null, since createMessagePoster is called on it before any field is
     * assigned.
     */
    DocumentSupportBase(Activity activity, RhDocumentApi documentApi) {
        this.messagePoster = documentApi.createMessagePoster();
        this.activity = activity;
        this.documentApi = documentApi;
        initialized = true;
        initProvision();
    }

    /**
     * Accepts every context and event name; OfdApiSupport narrows this by event name.
     */
    public boolean accept(String context, String eventName) {
        return true;
    }

    /**
     * The first call always passes because lastProgressTime is 0. Example: last delivery at 1000
     * ms; a check at 1400 ms gives 400 < 500 and is blocked, while a check at 1500 ms gives 500
     * and passes.
     */
    protected boolean shouldReportProgress() {
        return lastProgressTime == 0 || System.currentTimeMillis() - lastProgressTime >= 500;
    }

    /**
     * Default hook that accepts all contexts; when it returns false, onReceiveInternalMessage
     * returns before any notification and before onEventReceived.
     */
    protected boolean isContextAccepted(String eventName, String context) {
        return true;
    }

    protected abstract void onEventReceived(String action, String eventName, Bundle bundle);

    /**
     * After this, getContext returns null and postToUiThread posts through a main-looper Handler;
     * the reader registered under this documentApi is removed from DocumentsLibrary.
     */
    public void destroy() {
        provision = null;
        initialized = false;
        if (this.activity != null) {
            this.activity = null;
        }
        DocumentsLibrary.getInstance().removeReader(this.documentApi);
    }

    /**
     * Returns null after destroy, or when no activity was given.
     */
    public Activity getContext() {
        return initialized && this.activity != null
                ? this.activity
                : null;
    }

    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void onReceiveInternalMessage(String action, String context, String eventName, Bundle extras) {
        // Despite its name, this only records whether extras is non-null; each read below is
        // guarded by it, so a null Bundle yields null objects and a status code of 0.
        boolean eventAccepted = extras != null;
        if (!isContextAccepted(eventName, context)) {
            return;
        }

        Params params = eventAccepted ? (Params) extras.getParcelable("Params") : null;

        UploadResponse uploadResponseData = eventAccepted
                ? (UploadResponse) extras.getParcelable("UploadResponseData")
                : null;

        String message = eventAccepted
                ? extras.getString("MessageText")
                : null;

        String filePath = eventAccepted
                ? extras.getString("DocumentFile")
                : null;

        String uploadEventText = eventAccepted
                ? extras.getString("UploadResponseText")
                : null;

        // Bundle.getInt returns 0 when the key is absent.
        int statusCode = eventAccepted
                ? extras.getInt("UploadResponseStatusCode")
                : 0;

        Throwable throwable = eventAccepted
                ? (Throwable) extras.getSerializable("Throwable")
                : null;

        // eventName must be non-null, because switching on a null String throws
        // NullPointerException; names with no case fall through to onEventReceived only.
        switch (eventName) {
            case "InternalEvent.UploadTaskStart":
                if (params != null) {
                    notifyStartUpload(params.getDocumentId(), filePath, params.getDocumentTitle(), params.getDocumentRemoteAddress());
                }
                break;

            case "InternalEvent.UploadTaskProgress":
                if (extras != null) {
                    notifyUploadProgress(
                            extras.getFloat("bytesUploaded"),
                            extras.getFloat("totalBytes"),
                            extras.getFloat("progress"),
                            (NetworkMetrics) extras.getParcelable("metrics"));
                }
                break;

            // Dispatched even when the response is null; listeners then get onUploadSucceed(null)
            // and no path overload.
            case "InternalEvent.UploadTaskComplete":
                notifyUploadSucceed(uploadResponseData);
                break;

            // The failure is only reported when Params is present, because the remote address
            // comes from it.
            case "InternalEvent.UploadTaskFailed":
                if (params != null) {
                    notifyUploadFailedWithResponse(filePath, params.getDocumentRemoteAddress(), message, statusCode, uploadEventText, throwable);
                }
                break;

            case "InternalEvent.DownloadTaskProgress":
                if (eventAccepted) {
                    notifyDownloadProgress((ProgressiveData) extras.getParcelable("Progressive"));
                }
                break;

            case "InternalEvent.DownloadTaskSucceed":
                if (eventAccepted) {
                    DownloadResponse responseData = (DownloadResponse) extras.getParcelable("InternalEvent.DownloadTaskResponse");

                    if (responseData != null) notifyDownloadComplete(responseData);
                }
                break;

            // With no Params, listeners get a null URL.
            case "InternalEvent.DownloadTaskStart":
                notifyDownloadStart(params != null ? params.getDocumentRemoteAddress() : null);
                break;
            case "InternalEvent.DownloadTaskFailed":
                notifyDownloadFailed(message, throwable);
                break;
            case "InternalEvent.DownloadTaskCanceled":
                notifyDownloadCanceled(params != null ? params.getDocumentRemoteAddress() : null, throwable);
                break;
        }
        // Runs after the built-in dispatch for every message whose context was accepted, with the
        // original extras, which may be null.
        onEventReceived(action, eventName, extras);
    }

    protected void notifyUploadFailed(String localAddress, String responseUrl, String errorMessage, int statusCode, Throwable throwable) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onUploadFailed(localAddress, responseUrl, errorMessage, statusCode, throwable);
        }
    }

    protected void notifySaveDocumentFailed(String filePath) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onSaveDocumentFailed(filePath);
        }
    }

    /**
     * responseData must be non-null; each listener gets the path overload first and then the full
     * response.
     */
    protected void notifyDownloadComplete(DownloadResponse responseData) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onDownloadComplete(responseData.getFilePath());
            listener.onDownloadComplete(responseData);
        }
    }

    /**
     * A null ProgressiveData is dropped without touching the throttle timestamp.
     */
    protected void notifyDownloadProgress(ProgressiveData progressiveData) {
        if (progressiveData != null && shouldReportProgress()) {
            for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
                listener.onDownloadProgress(progressiveData);
                listener.onDownloadProgress(progressiveData.getProceed(), progressiveData.getTotal());
            }
            // Updated only when delivered, so the gate measures time since the last delivered event.
            lastProgressTime = System.currentTimeMillis();
        }
    }

    protected void notifyDownloadStart(String url) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onDownloadStart(url);
        }
    }

    /**
     * The numeric code passed to listeners is always 0.
     */
    protected void notifyDownloadFailed(String message, Throwable throwable) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onDownloadFailed(0, message, throwable);
        }
    }

    protected void notifyDownloadCanceled(String url, Throwable throwable) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onDownloadCanceled(url, throwable);
        }
    }

    protected void notifyStartUpload(String taskId, String documentAddress, String documentTitle, String uploadInterfaceUrl) {
        // Recorded before the fan-out so that a later upload success can fall back to this path.
        this.documentPath = documentAddress;

        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onStartUpload(taskId, documentAddress, documentTitle, uploadInterfaceUrl);
        }
    }

    RhDocumentApi getDocumentApi() {
        return documentApi;
    }

    protected void notifyUploadProgress(float bytesUploaded, float totalBytes, float progress, NetworkMetrics metrics) {
        // Example: bytesUploaded 1536.7 is cast to 1536 for the long overloads. The completion
        // flag is true only when progress equals exactly 100, so 99.99 reports as not complete. A
        // new ProgressiveData is built for each listener.
        if (shouldReportProgress()) {
            for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
                listener.onUploadProgress(bytesUploaded, totalBytes, progress);
                ProgressiveData data = new ProgressiveData("文档上传",
                        (long) bytesUploaded,
                        (long) totalBytes,
                        metrics,
                        progress == 100);
                listener.onUploadProgress(data);
                listener.onUploadProgress((long) bytesUploaded, (long) totalBytes);
            }
            lastProgressTime = System.currentTimeMillis();
        }
    }

    /**
     * Each listener first gets the raw response; when the response is non-null, it also gets a
     * path-plus-body overload, but only for the JSON and TEXT types.
     */
    protected void notifyUploadSucceed(UploadResponse response) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onUploadSucceed(response);
            if (response != null) {
                ResponseType type = response.type();
                // filePath
                final PDFViewContext context = getDocumentApi().getPDFViewContext();
                // The path comes from the PDF view context when that context has one, otherwise
                // from documentPath; with no context at all it is null. Example: a context path of
                // null with documentPath "/a.ofd" gives "/a.ofd".
                final String filePath = context != null
                        ? context.getFilePath() != null
                        ? context.getFilePath()
                        : documentPath
                        : null;
                switch (type) {
                    case JSON:
                        listener.onUploadSucceed(filePath, response.json().toString());
                        break;
                    case TEXT:
                        listener.onUploadSucceed(filePath, response.string());
                        break;
                }
            }
        }
    }

    protected void notifyDocumentSaved(String filePath) {
        // A null path leaves documentPath unchanged, yet listeners still receive the null.
        if (filePath != null) {
            this.documentPath = filePath;
        }
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onSaveDocument(filePath);
        }
    }

    protected void notifyDocumentClosed(String filePath, boolean isFileModified) {
        // A null path is replaced with the last path recorded by an open, save or start-upload
        // event.
        if (filePath == null) {
            filePath = this.documentPath;
        }

        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onDocumentClosed(filePath, isFileModified);
        }
    }

    protected void notifyStartOpenDocument(String filePath, boolean withPassword) {
        if (filePath != null) {
            this.documentPath = filePath;
        }

        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onStartOpenDocument(filePath, withPassword);
        }
    }

    protected void notifyDocumentOpenFailed(String filePath, Throwable throwable) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onDocumentOpenFailed(filePath, throwable);
        }
    }

    protected void notifyUploadFailedWithResponse(String localAddress, String responseUrl, String message, int httpCode, String httpText, Throwable throwable) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onUploadFailed(localAddress, responseUrl, message, httpCode, httpText, throwable);
        }
    }

    protected void notifyDocumentOpened(String filePath, int totalPageCount, Params.RawFileType type, Throwable throwable) {
        if (filePath != null) {
            this.documentPath = filePath;
        }

        // Each listener gets both the path-based overload and the page-count-only overload.
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onDocumentOpened(filePath, totalPageCount, type);
            listener.onDocumentOpened(totalPageCount, type);
        }
    }

    protected void notifyLoginSignServerFailed(String localAddress, String name, Throwable throwable) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onLoginSignServerFailed(localAddress, name, throwable);
        }
    }

    protected void notifyLoginSignServerSucceed(String localAddress, String name) {
        for (LifecycleListener listener : getDocumentApi().getLifecycleListeners()) {
            listener.onLoginSignServerSucceed(localAddress, name);
        }
    }

    /**
     * runOnUiThread is used when the context is an AppCompatActivity; any other case, including
     * the null context after destroy, goes through a Handler on the main looper.
     */
    protected void postToUiThread(Runnable runnable) {
        Activity activity = getContext();
        if (activity instanceof AppCompatActivity) {
            AppCompatActivity ac = (AppCompatActivity) activity;
            ac.runOnUiThread(runnable);
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Called only from the constructor, where provision is still null, so it always creates a new
     * Provision and adds category L1.
     */
    private Provision initProvision() {

        if (provision == null) {
            provision = new Provision();
        }

        provision.addCategory(Provision.Category.L1);
        return provision;
    }

}
