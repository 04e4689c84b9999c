/*
 * Removes one stamp from a PDF through the native API on a background thread and reports the
 * outcome. doInBackground opens the writer on the stored path and calls deleteStamp with the id
 * and page of the first location. onPostExecute passes the result file, the stamp id and a success
 * flag to the callback.
 */
package com.evtania.app.pdf.task.stamp;

import android.os.AsyncTask;

import com.evtania.app.docsign.params.NativeStampOpResult;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.task.RhPdfTaskParameters;

import java.io.File;

public class RhPdfDeleteStampTask extends AsyncTask<RhPdfTaskParameters.StampLocation, Void, Integer> {

    public interface Callback {
        void onStampRemoved(final File resultFile,
                            final String stampId, 
                            final boolean success);
    }

    private final DocsignAndroidApi sdk;

    private final Callback callback;

    private String stampId;

    private String filePath;

    private String filePassword;

    public RhPdfDeleteStampTask(final DocsignAndroidApi sdk,
                                final String filePath,
                                final String filePassword,
                                final Callback callback) {
        this.sdk = sdk;
        this.filePath = filePath;
        this.callback = callback;
        this.filePassword = filePassword;
    }

    @Override
    protected Integer doInBackground(RhPdfTaskParameters.StampLocation... stampLocations) {
        if (this.callback == null || stampLocations == null || stampLocations.length <= 0){
            return -2;
        }
        // Only the first location is used.
        RhPdfTaskParameters.StampLocation stampLocation = stampLocations[0];
        if (this.sdk == null) {
            return -2;
        }
        this.stampId = stampLocation.getStampId();
        if (this.sdk.openPDFDocumentWriter(this.filePath, this.filePassword)) {
            this.opResult = this.sdk.deleteStamp(this.filePath, stampLocation.getStampId(), stampLocation.getPageIndex());
            // The native result code is passed on, so a failed deletion isn't reported as done.
            return this.opResult.getCode();
        }
        // -1 means the writer could not open; this case and the -2 cases leave opResult null, so
        // the callback gets a null file.
        return -1;
    }

    private NativeStampOpResult opResult;

    @Override
    protected void onPostExecute(Integer integer) {
        if (this.callback != null) {
            // Success means any code of 0 or more, so -1, -2 and negative native codes all count
            // as failure.
            this.callback.onStampRemoved(this.opResult != null ? this.opResult.getFilePath() : null, this.stampId, integer > -1);
        }
    }
}
