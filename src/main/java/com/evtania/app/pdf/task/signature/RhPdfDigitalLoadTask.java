/*
 * Reads the digital signatures of a PDF on a background thread and hands them to a callback on the
 * main thread. doInBackground opens a document writer on either the in-memory bytes or the file,
 * chosen by the off-disk flag, and on success loads the signatures from that same source into a
 * field. It returns 1 on success, -1 when the writer cannot open and -2 for missing input or API.
 * onPostExecute ignores that code and delivers the stored result, which stays null after any
 * failure.
 */
package com.evtania.app.pdf.task.signature;

import android.os.AsyncTask;

import com.evtania.app.docsign.jni.DocsignApi;
import com.evtania.app.docsign.params.NativeSignatureRetrieveResult;
import com.evtania.app.pdf.task.RhPdfTaskParameters;

public class RhPdfDigitalLoadTask extends AsyncTask<RhPdfTaskParameters.BaseTaskParameters, Void, Integer> {

    public interface Callback {
        void onDocumentSignaturesRetrieved(NativeSignatureRetrieveResult result);
    }

    private final RhPdfDigitalLoadTask.Callback callback;

    public RhPdfDigitalLoadTask(RhPdfDigitalLoadTask.Callback param){
        this.callback = param;
    }

    private NativeSignatureRetrieveResult signatureResult;

    @Override
    protected Integer doInBackground(RhPdfTaskParameters.BaseTaskParameters... baseTaskParameters) {
        if (callback == null || baseTaskParameters == null || baseTaskParameters.length <= 0){
            return -2;
        }
        // Only the first parameter set is read; any further ones are ignored.
        RhPdfTaskParameters.BaseTaskParameters parameter = baseTaskParameters[0];
        if (parameter.getDocsignApi() != null) {
            DocsignApi api = parameter.getDocsignApi();
            if (parameter.isOffDiskWrite()) {
                if (api.openPDFDocumentWriter(parameter.getFileBytes(), parameter.getFilePassword())) {
                    this.signatureResult = api.loadDigitalSignatures(parameter.getFileBytes());
                    return 1;
                }
            } else {
                if (api.openPDFDocumentWriter(parameter.getFile(), parameter.getFilePassword())) {
                    this.signatureResult = api.loadDigitalSignatures(parameter.getFile());
                    return 1;
                }
            }
            return -1;
        }
        return -2;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (!isCancelled()) {
            this.callback.onDocumentSignaturesRetrieved(this.signatureResult);
        }
    }
}
