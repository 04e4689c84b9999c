/*
 * Loads the stamps of a PDF on a background thread and routes the outcome to one of two callback
 * methods. doInBackground takes the first parameter set and opens a writer on its bytes or its
 * file, chosen by the off-disk flag, then loads stamps from that same source. It returns 1 on
 * success, -1 when the writer cannot open and -2 for missing input or API.
 */
package com.evtania.app.pdf.task.stamp;

import android.os.AsyncTask;

import com.evtania.app.docsign.jni.DocsignApi;
import com.evtania.app.docsign.params.NativeLoadStampResult;
import com.evtania.app.pdf.task.RhPdfTaskParameters;

public class RhPdfRetrieveStampTask extends AsyncTask<RhPdfTaskParameters.BaseTaskParameters, Void, Integer> {

    public interface StampRetrieveCallback {
        void onStampRetrieveResult(final NativeLoadStampResult result);
        void onStampRetrieveFailed(final int code);
    }

    private final StampRetrieveCallback callback;

    public RhPdfRetrieveStampTask(final StampRetrieveCallback callback){
        this.callback = callback;
    }

    private NativeLoadStampResult loadResult;

    @Override
    protected Integer doInBackground(RhPdfTaskParameters.BaseTaskParameters... baseTaskParameters) {
        if (this.callback == null || baseTaskParameters == null || baseTaskParameters.length <= 0) {
            return -2;
        }
        RhPdfTaskParameters.BaseTaskParameters parameter = baseTaskParameters[0];
        if (parameter.getDocsignApi() != null) {
            DocsignApi api = parameter.getDocsignApi();
            if (parameter.isOffDiskWrite()) {
                if (api.openPDFDocumentWriter(parameter.getFileBytes(), parameter.getFilePassword())) {
                    this.loadResult = api.loadStamps(parameter.getFileBytes());
                    return 1;
                }
            } else {
                if (api.openPDFDocumentWriter(parameter.getFile(), parameter.getFilePassword())) {
                    this.loadResult = api.loadStamps(parameter.getFile());
                    return 1;
                }
            }
            return -1;
        }
        return -2;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // A cancelled task reports nothing to either method.
        if (!isCancelled()) {
            if (integer != null) {
                int code = integer;
                // Negative codes go to the failure method with the code itself and code 1 delivers
                // the loaded result; doInBackground returns no other value.
                if (code < 0) {
                    this.callback.onStampRetrieveFailed(code);
                } else if (code == 1) {
                    this.callback.onStampRetrieveResult(this.loadResult);
                }
            }  
        }
    }
}
