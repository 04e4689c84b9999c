/*
 * Copies one file's bytes into a second file on a background thread and reports the outcome to a
 * DocumentFileUpdateCallback. doInBackground expects exactly two files, source then target. It
 * returns a pair whose first slot is the written target, or null on failure, and whose second slot
 * is the source. onPostExecute turns that pair into a success or failure call.
 */
package com.evtania.app.pdf.task;

import android.os.AsyncTask;

import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * RhPdfDocumentReplaceTask
 * 将第一个文件的内容复制到第二个文件。
 */
public class RhPdfDocumentReplaceTask extends AsyncTask<File,Void,File[]> {


    private DocumentFileUpdateCallback callback;

    public RhPdfDocumentReplaceTask(DocumentFileUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    protected File[] doInBackground(File... files) {
        // Any other argument count returns null, which onPostExecute reports as a failure with a
        // null path.
        if(files != null && files.length == 2){
            File original = files[0];
            File temp = files[1];
            try {
                if(original.exists()){
                    IOUtils.copy(original, new FileOutputStream(temp));
                    // The order is swapped here so that slot 0 holds the target, and onPostExecute
                    // reports the target's path as the updated file.
                    return new File[]{temp, original};
                }else {
                    RhLogger.e("[REP] - 文档IO错误: " + original);
                }
            }catch (IOException ex){
                ex.printStackTrace();
            }
            return new File[]{null, original};
        }
        return null;
    }

    @Override
    protected void onPostExecute(File[] temp) {
        if(callback != null){
            if(temp != null){
                if(temp[0] == null){
                    callback.onOriginalFileUpdateFailed(temp[1].getAbsolutePath());
                }else{
                    callback.onOriginalFileUpdated(temp[0].getAbsolutePath());
                }
            }else {
                callback.onOriginalFileUpdateFailed(null);
            }
        }
    }

    public interface DocumentFileUpdateCallback {
        void onOriginalFileUpdated(String filePath);
        void onOriginalFileUpdateFailed(String filePath);
    }
}
