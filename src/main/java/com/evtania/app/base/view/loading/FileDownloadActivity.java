/*
 * Runs a document download for the loading screen and reports each stage as a broadcast event
 * tagged with the context name. validateParams and startTask both call getFileName, which also
 * fills localFileBaseName and fileSuffix for the later decryption step. startTask hands a
 * FileDownloadTask this activity as its callback. Completion checks an optional checksum header,
 * decrypts encrypted documents through the first matching provider, then posts the success event
 * after a short delay. The cancelled flag, set by onTaskFailed, mutes later completion and
 * progress and turns failures into log entries.
 */
package com.evtania.app.base.view.loading;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.evtania.app.R;
import com.evtania.app.base.event.EventBroadcaster;
import com.evtania.app.pdf.viewer.InternalEvents;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.DocumentsLibrary;
import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.DocumentDataProvider;
import com.evtania.app.support.appcompat.DownloadResponse;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.session.SerializableSessionId;
import com.evtania.app.utils.DataProviderUtils;
import com.evtania.app.utils.HeaderParser;
import com.evtania.app.utils.MD5Utils;
import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

/**
 * 下载文件
 */
public class FileDownloadActivity extends TaskLoadingActivity implements FileDownloadTask.DownloadCallback {

    protected Params params;

    protected CustomFields customFields;

    protected CustomFields customQueries;

    protected CustomFields customHeaders;

    /**
     * Set only in onTaskFailed. Once true, completion is ignored, progress stops, and a failure is
     * logged instead of broadcast.
     */
    protected boolean cancelled;

    private boolean encodeUriComponent;

    /**
     * Both are written as a side effect of getFileName and reused later to name the decrypted
     * copy.
     */
    protected String localFileBaseName;
    protected String fileSuffix;

    protected FileDownloadTask downloadTask;

    protected String eventsPrefix;
    protected EventBroadcaster eventDispatcher;
    protected String contextName;
    protected SerializableSessionId sessionId;

    protected boolean keepOriginalName;

    @Override
    protected boolean validateParams(Bundle extras) {
        setInfoVisibility(View.GONE);
        if (extras != null) {
            keepOriginalName = extras.getBoolean("keepOriginalName", false);
            encodeUriComponent = extras.getBoolean("encodeUriComponent", false);
            sessionId = extras.getParcelable("sessionId");
            customFields = extras.getParcelable("customFields");
            customHeaders = extras.getParcelable("customHeaders");
            customQueries = extras.getParcelable("customQueries");

            params = extras.getParcelable("params");
            contextName = extras.getString("ContextName");
            eventsPrefix = extras.getString("events.prefix");
            // The dispatcher is built before the params check, so it exists even when validation
            // fails.
            eventDispatcher = new EventBroadcaster(eventsPrefix);
            if (null == params) {
                return false;
            }
            // Calling getFileName here also caches localFileBaseName and fileSuffix. Validation
            // passes only when contextName, the address and the derived name all pass
            // StringUtils.valid and contextName is one of InternalEvents.pdfWpsEventPrefixes.
            String address = getRemoteAddress();
            String fileName = getFileName();
            return null != params && StringUtils.valid(contextName, address, fileName) && InternalEvents.pdfWpsEventPrefixes.contains(contextName);
        } else {
            return false;
        }
    }

    @Override
    protected boolean allowsClose() {
        return true;
    }

    @Override
    protected void startTask() {
        showInfo(getString(R.string.mosdk_loading_downloading));
        final String fileName = getFileName();
        final String fileAddress = getRemoteAddress();

        // Passing a String first selects the constructor that saves under the roaming directory.
        // The false argument keeps the result on disk, so onDownloadComplete receives a File.
        downloadTask = new FileDownloadTask(
                fileName,
                fileAddress,
                customHeaders,
                customQueries,
                encodeUriComponent,
                false,
                this
        );
        downloadTask.execute();

    }


    @Override
    protected void onTaskFailed(Throwable error) {
        // Marking cancelled before cancel(true) routes any callback still arriving from the task
        // into the cancelled branches. The outcome is then reported as a cancel event carrying the
        // error.
        cancelled = true;
        if (null != downloadTask) {
            downloadTask.cancel(true);
        }
        showCanceled();
        sendCanceledEvent(error);
    }

    @Override
    protected boolean isTitleVisible() {
        return false;
    }

    @Override
    protected String getLoadingMessage() {
        return getString(R.string.mosdk_loading_downloading);
    }

    protected void sendFailedEvent(Throwable error) {
        Bundle payload = buildEventBundle();
        payload.putSerializable("Throwable", error);
        payload.putString("MessageText", error.getMessage());
        eventDispatcher.sendEvent(this, contextName, "InternalEvent.DownloadTaskFailed", payload);
    }

    protected Bundle buildEventBundle() {
        Bundle payload = new Bundle();
        payload.putParcelable("SessionId", sessionId);
        payload.putParcelable("Params", params);
        return payload;
    }

    @NonNull
    protected String getFileName() {
        // The title is kept only when keepOriginalName is set, title plus suffix fits in 127 bytes
        // in the default charset, and the title has no path separator and is not . or .. ;
        // otherwise the base name is the MD5 encoding of the title. For example, title report with
        // suffix .pdf is 10 bytes and gives report.pdf, while report/2 falls back to the hashed
        // name.
        fileSuffix = params.getRawFileType().getSuffix();
        String title = params.getDocumentTitle();
        String fineName;
        if ((title + fileSuffix).getBytes().length <= 127 && keepOriginalName && isPlainFileName(title)) {
            localFileBaseName = title;
            fineName = title + fileSuffix;
        } else {
            localFileBaseName = MD5Utils.encodeToString(title);
            fineName = localFileBaseName + fileSuffix;
        }
        return fineName;
    }


    /**
     * A null name counts as plain.
     */
    private static boolean isPlainFileName(String name) {
        if (name == null) {
            return true;
        }
        return name.indexOf('/') < 0
                && name.indexOf('\\') < 0
                && name.indexOf(File.separatorChar) < 0
                && !".".equals(name)
                && !"..".equals(name);
    }

    protected String getRemoteAddress() {
        return params.getDocumentRemoteAddress();
    }

    protected boolean isEncrypted() {
        return params.isEncryptedFile();
    }

    protected void sendStartEvent() {
        eventDispatcher.sendEvent(this, contextName, "InternalEvent.DownloadTaskStart", buildEventBundle());
    }


    @Override
    public void onDownloadComplete(boolean offDisk, File file, byte[] bytes, final String headers) {
        if (cancelled) {
            RhLogger.e("下载任务已经取消");
            return;
        }
        // The local address is set to the downloaded file before any checks. On the encrypted path
        // it therefore still names the encrypted file, while the success response carries the
        // decrypted one.
        params.setDocumentLocalAddress(file.getAbsolutePath());
        // 判断完整性
        Map<String, List<String>> headersMap = HeaderParser.parse(headers);
        if (null != headersMap && !headersMap.isEmpty()) {
            List<String> checkHeaders = headersMap.get("Content-Checksum");
            if (null == checkHeaders || checkHeaders.isEmpty()) {
                checkHeaders = headersMap.get("Content-Hash");
                if (null == checkHeaders || checkHeaders.isEmpty()) {
                    checkHeaders = headersMap.get("Hash");

                }
            }
            if (null != checkHeaders && !checkHeaders.isEmpty()) {
                RhLogger.d("Downloaded file checksum: " + checkHeaders);
                boolean authentic = MD5Utils.checkMD5(checkHeaders.get(0), file);
                if (!authentic) {
                    // 文件校验不通过
                    RhLogger.e("文件完整性校验失败");
                    // A failed check delays finishing by 2000 ms and reports a SecurityException
                    // through the normal failure path.
                    finishDelayMillis = 2000;
                    onDownloadFailed(new SecurityException(getString(R.string.mosdk_loading_download_checksum_failed)));
                    return;
                }
            }
        }
        boolean decryptFailed = false;
        Exception exceptionThrown = null;
        if (isEncrypted()) {
            try {
                // Providers are tried in the returned order, each created through its no-argument
                // constructor. The first whose isAssignableFor accepts this address, the custom
                // fields, the headers and the encrypted download type is used.
                List<Class<? extends DocumentDataProvider>> foundProviders = DocumentsLibrary.getInstance()
                        .queryEncryptedDocumentProviders(this);

                if (null == foundProviders || foundProviders.isEmpty()) {
                    // 没有解密提供者
                    decryptFailed = true;
                } else {
                    DocumentDataProvider provider = null;
                    for (Class<?> clazz : foundProviders) {
                        DocumentDataProvider dataProvider = (DocumentDataProvider) clazz.newInstance();
                        if (dataProvider.isAssignableFor(params.getDocumentRemoteAddress(),
                                customFields != null ? customFields.toQueryParams() : null,
                                headersMap,
                                Params.DataType.ENCRYPTED_FILE,
                                DocumentDataProvider.CallbackType.DOWNLOAD)) {
                            provider = dataProvider;
                            break;
                        }
                    }
                    if (null != provider) {
                        // The decrypted copy sits next to the download as base name plus
                        // _decrypted plus suffix, e.g. report_decrypted.pdf. Any copy left from an
                        // earlier run is deleted first.
                        File decryptedFile = new File(file.getParent(), localFileBaseName + "_decrypted" + fileSuffix);
                        if (decryptedFile.exists()) {
                            decryptedFile.delete();
                        }
                        // try-with-resources closes both streams even when decryption throws. The
                        // exception is then caught below and treated as a decryption failure.
                        try (FileInputStream fis = new FileInputStream(file);
                             FileOutputStream fos = new FileOutputStream(decryptedFile)) {
                            DataProviderUtils.decrypt(provider, fis, fos);
                            fos.flush();
                        }
                        file = decryptedFile;
                    } else {
                        //没有可用的解密提供者
                        decryptFailed = true;
                    }
                }

            } catch (Exception e) {
                decryptFailed = true;
                exceptionThrown = e;
            }
            // Every failure on this path, whether there is no provider or an exception was thrown,
            // ends in onDownloadFailed with a 2000 ms delay. The IllegalStateException is used
            // only when no exception was caught.
            if (decryptFailed) {
                // 解密失败
                finishDelayMillis = 2000;
                onDownloadFailed(exceptionThrown != null
                        ? exceptionThrown
                        : new IllegalStateException("No decryption provider available"));
                return;
            }
            RhLogger.d("文档已解密");
        }
        showFinishing();
        String localAddress = file.getAbsolutePath();
        // 延迟发送下载成功事件
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                DownloadResponse response = new DownloadResponse(
                        localAddress,
                        headersMap,
                        ResponseType.BINARY,
                        null,
                        null);

                sendSucceedEvent(response);
            }
        }, 500);
    }

    @Override
    public void onDownloadFailed(Throwable e) {
        // After a cancel the failure is only logged, since onTaskFailed already sent the cancel
        // event. In both cases the screen finishes 2000 ms later with the message.
        if (cancelled) {
            RhLogger.e("下载任务已经取消", e);
        } else {
            sendFailedEvent(e);
        }
        finishWithMessageAfter("文档下载失败：" + e.getMessage(), 2000);
    }

    @Override
    public void onDownloadProgress(long current, long total, final NetworkMetrics metrics, boolean finished) {
        if (!cancelled) {
            updateProgress(current, total);
            sendProgressEvent(current, total, metrics, finished);
        }
    }

    @Override
    public void onDownloadStart() {
        sendStartEvent();
    }


    protected void sendCanceledEvent(Throwable error) {
        Bundle payload = buildEventBundle();
        payload.putSerializable("Throwable", error);
        eventDispatcher.sendEvent(this, contextName, "InternalEvent.DownloadTaskCanceled", payload);
    }

    protected void sendSucceedEvent(DownloadResponse response) {
        Bundle payload = buildEventBundle();
        payload.putParcelable("InternalEvent.DownloadTaskResponse", response);
        eventDispatcher.sendEvent(this, contextName, "InternalEvent.DownloadTaskSucceed", payload);
    }

    protected void sendProgressEvent(long current, long total, final NetworkMetrics metrics, boolean finished) {
        Bundle payload = buildEventBundle();
        // Each progress event wraps the counts and metrics in ProgressiveData under the key
        // Progressive.
        payload.putParcelable("Progressive", new ProgressiveData("文档下载", current, total, metrics, finished));
        eventDispatcher.sendEvent(this, contextName, "InternalEvent.DownloadTaskProgress", payload);
    }


    @Override
    protected String getCancelPrompt() {
        return "取消下载以后文档将不会被打开";
    }

}
