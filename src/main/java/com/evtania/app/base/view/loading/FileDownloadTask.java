/*
 * Performs an HTTP download on an AsyncTask background thread through the native downloadFile
 * call, reporting start, progress, success and failure to a DownloadCallback. The target is either
 * a File supplied by the caller or a fresh file named fileName under the roaming directory. Custom
 * headers and queries become maps just before the request; with encodeUriComponent, the query
 * string already in the URL is merged into the queries. In offDisk mode the finished file is read
 * into a byte array and deleted; otherwise the File itself is handed over. Cancelling also stops
 * native network operations, and the notify helpers drop results once cancelled.
 */
package com.evtania.app.base.view.loading;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evtania.app.exceptions.NetworkingException;
import com.evtania.app.support.CustomFieldKeyPair;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.NativesHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * 下载文件
 */
public class FileDownloadTask extends AsyncTask<Void, Void, Void> {

    private String fileUrl;
    private DownloadCallback callback;
    private String fileName;
    private File fileSaveTo;
    private CustomFields customHeaders;
    private CustomFields customQueries;
    private boolean encodeUriComponent;
    /**
     * When true, results arrive as a byte array with a null File, and the file is removed after
     * reading.
     */
    private boolean offDisk;


    /**
     * Builds a download to a fixed file with no custom headers or queries and no encoding, keeping
     * the result on disk.
     */
    public static FileDownloadTask createTask(File fileSaveTo, String url, DownloadCallback callback) {
        return new FileDownloadTask(
                fileSaveTo,
                url,
                null,
                null,
                false,
                false,
                callback
        );
    }

    /**
     * Here keepInMemory sets offDisk. fileName stays null, which prepareTargetFile never reads
     * because it returns fileSaveTo directly.
     */
    public FileDownloadTask(File fileSaveTo, String url, CustomFields customHeaders, CustomFields customQueries, boolean encodeUriComponent, boolean keepInMemory, DownloadCallback callback) {
        this.callback = callback;
        this.customHeaders = customHeaders;
        this.customQueries = customQueries;
        this.encodeUriComponent = encodeUriComponent;
        this.fileUrl = url;
        this.fileSaveTo = fileSaveTo;
        this.offDisk = keepInMemory;
    }

    /**
     * With no fileSaveTo, prepareTargetFile builds the file from fileName under the roaming
     * directory.
     */
    public FileDownloadTask(String fileName, String url, CustomFields customHeaders, CustomFields customQueries, boolean encodeUriComponent, boolean offDisk, DownloadCallback callback) {
        this.callback = callback;
        this.customHeaders = customHeaders;
        this.customQueries = customQueries;
        this.encodeUriComponent = encodeUriComponent;
        this.fileUrl = url;
        this.fileName = fileName;
        this.offDisk = offDisk;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Besides setting the AsyncTask cancel flag, this asks the native layer to stop its
        // network operations.
        NativesHelper.cancelAnyNetworkOps();
    }

    /**
     * Only affects the request if called before doInBackground reads customHeaders.
     */
    public void addCustomHeader(CustomFieldKeyPair keyPair) {
        if (null == customHeaders) {
            customHeaders = new CustomFields();
        }
        customHeaders.add(keyPair);
    }

    public void addCustomQuery(CustomFieldKeyPair keyPair) {
        if (null == customQueries) {
            customQueries = new CustomFields();
        }
        customQueries.add(keyPair);
    }


    @Override
    protected Void doInBackground(Void... voids) {
        if (!isCancelled()) {
            callback.onDownloadStart();
        }

        if (null == callback || TextUtils.isEmpty(fileUrl)) {
            notifyFailed(new IllegalArgumentException("Invalid download url"));
        } else {
            try {
                final File targetFile = prepareTargetFile();
                if (null == targetFile) {
                    // This failure goes to the callback directly rather than through notifyFailed,
                    // so it is reported even after a cancel.
                    callback.onDownloadFailed(new IOException("Create file failed!"));
                    return null;
                }
                Map<String, String> headers = customHeaders != null ? customHeaders.toQueryParams() : null;
                // Made non-null so the merge below and toQueryParams always have a target.
                if (customQueries == null) {
                    customQueries = new CustomFields();
                }
                if (encodeUriComponent) {
                    // 将原地址中的查询参数并入自定义查询参数
                    int queryIndex = fileUrl.indexOf("?");
                    if (queryIndex > 0 && queryIndex < fileUrl.length()) {
                        String queryString = fileUrl.substring(queryIndex + 1);
                        String[] kvSource = queryString.split("&");
                        String[] kv;
                        if (kvSource.length > 0) {
                            for (String s : kvSource) {
                                kv = s.split("=");
                                if (kv.length == 2) {
                                    customQueries.add(new CustomFieldKeyPair(kv[0], kv[1]));
                                }
                            }
                        }
                    }
                }
                Map<String, String> queries = customQueries.toQueryParams(encodeUriComponent);

                // START DOWNLOAD
                downloadFile(fileUrl, targetFile.getAbsolutePath(), headers, queries, new HttpCallback() {
                    @Override
                    public void fail(int responseCode, String responseText) {
                        RhLogger.e("下载失败：" + responseText);
                        if (!isCancelled()) {
                            notifyFailed(new NetworkingException(responseText));
                        }
                    }

                    @Override
                    public void progress(final int progressType, float bytesProceed, float totalBytes, float progress, float requestProgressSent, float requestProgressTotal, float responseProgressSent, float responseProgressTotal, String responseText) {
                        if (!isCancelled()) {
                            final NetworkMetrics networkMetrics = new NetworkMetrics(requestProgressSent, requestProgressTotal, responseProgressSent, responseProgressTotal, responseText);
                            // Byte counts arrive as floats and are truncated to long. finished is
                            // true only when progress equals exactly 100.
                            callback.onDownloadProgress((long) bytesProceed, (long) totalBytes, networkMetrics, progress == 100);
                        }
                    }

                    @Override
                    public void success(String response, String headers) {
                        if (!isCancelled()) {
                            if (offDisk) {
                                try {
                                    // The finally block removes the temporary file whether reading
                                    // succeeded or not, so in this mode nothing stays on disk.
                                    final byte[] data = IOUtils.toByteArray(new FileInputStream(targetFile));
                                    notifyComplete(true, null, data, headers);
                                } catch (IOException e) {
                                    notifyFailed(e);
                                } finally {
                                    if (targetFile.isFile()) {
                                        //noinspection ResultOfMethodCallIgnored
                                        targetFile.delete();
                                    }
                                }
                            } else {
                                notifyComplete(false, targetFile, null, headers);
                            }
                        }
                    }
                });
            } catch (IOException e) {
                notifyFailed(e);
            }
        }
        return null;
    }

    /**
     * offDisk is passed on so the receiver knows whether to read localFile or data.
     */
    private void notifyComplete(boolean offDisk, File localFile, byte[] data, String headers) {
        if (!isCancelled()) {
            callback.onDownloadComplete(offDisk, localFile, data, headers);
        }
    }

    private void notifyFailed(Throwable e) {
        if (!isCancelled()) {
            callback.onDownloadFailed(e);
        }
    }

    /**
     * A supplied fileSaveTo is returned as is, without being deleted or created.
     */
    private File prepareTargetFile() throws IOException {
        if (null != fileSaveTo) {
            return fileSaveTo;
        }
        // 默认下载到Roaming目录
        final File root = IOUtils.getRoamingDirectory();
        final File targetFile = new File(root, fileName);
        // Canonical paths resolve .. and links, so a name such as ../x.pdf that lands outside the
        // roaming directory throws IOException. Appending the separator also rejects a sibling
        // directory whose name merely starts with the root's name.
        final String rootPath = root.getCanonicalPath();
        final String targetPath = targetFile.getCanonicalPath();
        if (!targetPath.startsWith(rootPath.endsWith(File.separator) ? rootPath : rootPath + File.separator)) {
            throw new IOException("Invalid file name: " + fileName);
        }
        // An existing file is replaced. null is returned when delete or createNewFile fails, which
        // doInBackground reports as a failed creation.
        if (targetFile.exists()) {
            if (!targetFile.delete()) {
                return null;
            }
        }
        boolean createFile = targetFile.createNewFile();
        if (!createFile) {
            return null;
        }
        return targetFile;
    }

    /**
     * Native method that receives the save path and the header and query maps (the header map may
     * be null). It calls back with failure, progress and success.
     */
    private native void downloadFile(String url,
                                     String saveTo,
                                     Map<String, String> customHeaders,
                                     Map<String, String> customQueries,
                                     HttpCallback callback);

    public interface DownloadCallback {

        void onDownloadStart();

        void onDownloadComplete(boolean offDisk, File localFile, byte[] data, String headers);

        void onDownloadFailed(Throwable e);

        void onDownloadProgress(long finishedBytes, long totalBytes, final NetworkMetrics metrics, boolean finished);
    }
}
