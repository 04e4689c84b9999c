/*
 * Deletes cached document files in the background and then notifies an optional listener on the
 * main thread. doInBackground removes every top-level entry of the roaming and cache directories,
 * then deletes zero-length files directly inside the CRL folder and the assets directory.
 * onPostExecute calls Callback.onCacheCleared whenever a callback was set, even when cleanup
 * stopped early.
 */
package com.evtania.app.pdf.task;

import android.os.AsyncTask;

import com.evtania.app.utils.IOUtils;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * RhPdfDocumentCleanCacheTask
 */
public class RhPdfDocumentCleanCacheTask extends AsyncTask<Void,Void,Void> {

    private Callback callback;

    /**
     * Returns this so the callback can be set in the same expression that creates the task, before
     * AsyncTask.execute is called.
     */
    public RhPdfDocumentCleanCacheTask setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // Any exception ends cleanup at the step that threw and is swallowed, and files already
        // deleted stay deleted. For example, when a directory cannot be listed, listFiles returns
        // null and Arrays.asList throws.
        try {
            File roamingDirectory = IOUtils.getRoamingDirectory();
            File cacheDirectory = IOUtils.getCacheDirectory();
            List<File> roamingFiles = Arrays.asList(roamingDirectory.listFiles());
            List<File> cachedFiles = Arrays.asList(cacheDirectory.listFiles());
            IOUtils.batchDeleteFiles(roamingFiles);
            IOUtils.batchDeleteFiles(cachedFiles);
            deleteEmptyFiles(IOUtils.getCrlFolder());
            deleteEmptyFiles(IOUtils.getAssetsDirectory());
        }catch (Exception e){
            //ignore...
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void unused) {
        if(callback != null){
            callback.onCacheCleared();
        }
    }

    /**
     * 删除目录下的空文件（不递归）
     *
     * @param directory
     */
    private void deleteEmptyFiles(File directory) {
        if (directory == null || !directory.isDirectory()) {
            // 如果不是目录，直接返回
            return;
        }
        //只删除目录下直接包含的空文件
        File[] wispFiles = directory.listFiles();
        if (wispFiles != null && wispFiles.length > 0) {
            for (File file : wispFiles) {
                if (file.length() == 0) {
                    IOUtils.delete(file);
                }
            }
        }
    }

    public interface Callback {
        void onCacheCleared();
    }
}
