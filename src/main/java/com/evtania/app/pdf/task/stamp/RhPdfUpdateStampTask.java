/*
 * Replaces the content of an existing stamp in a PDF on a background thread and reports the
 * modified file. doInBackground serializes the new stamp data, opens the writer on the stored path
 * and calls updateStampContent with the stamp id and page index. onPostExecute passes these values
 * and the native result code back to the callback.
 */
package com.evtania.app.pdf.task.stamp;

import android.os.AsyncTask;

import com.evtania.app.docsign.params.NativeStampOpResult;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.task.RhPdfTaskParameters;

import java.io.File;
import java.io.IOException;

public class RhPdfUpdateStampTask extends AsyncTask<RhPdfTaskParameters.PdfStampParameters, Void, Integer> {

    public interface Callback {
        void onStampDataModified(final int pageIndex,
                                 final String stampId,
                                 final PDFStampData stampData,
                                 final File modifiedFile,
                                 final int resultCode);
    }

    private final DocsignAndroidApi sdk;

    private final Callback callback;

    private String filePath;

    private String filePassword;

    public RhPdfUpdateStampTask(final DocsignAndroidApi sdk,
                                final String filePath,
                                final String filePassword,
                                final Callback callback) {
        this.sdk = sdk;
        this.filePath = filePath;
        this.filePassword = filePassword;
        this.callback = callback;
    }

    private int stampIndex;
    private String stampId;
    private PDFStampData stampData;

    @Override
    protected Integer doInBackground(RhPdfTaskParameters.PdfStampParameters... stampParameters) {
        if (this.callback == null || stampParameters == null || stampParameters.length <= 0) {
            return -2;
        }
        RhPdfTaskParameters.PdfStampParameters parameter = stampParameters[0];
        if (this.sdk == null) {
            return -2;
        }
        // Stored before serialization, but onPostExecute passes it on only when opResult exists.
        this.stampData = parameter.getStampData();
        // An empty array ends the task with -2 before the document is touched.
        byte[] jsonBytes = toBytes(parameter.getStampData());
        if (jsonBytes.length == 0) {
            return -2;
        }
        if (this.sdk.openPDFDocumentWriter(this.filePath, this.filePassword)) {
            // Page index and id are set only after the writer opens, so after an earlier failure
            // the callback sees 0 and null.
            this.stampIndex = parameter.getPageIndex();
            this.stampId = parameter.getStampId();
            this.opResult = this.sdk.updateStampContent(new File(this.filePath), this.stampId, jsonBytes, this.stampIndex);
            // The native code is returned unchanged and reaches the callback as resultCode.
            return this.opResult.getCode();
        }
        return -1;
    }

    private NativeStampOpResult opResult;

    @Override
    protected void onPostExecute(Integer integer) {
        if (this.callback != null) {
            // opResult is null whenever the update was never attempted, so the callback then gets
            // null data and a null file with code -2 or -1.
            if (this.opResult != null) {
                this.callback.onStampDataModified(this.stampIndex, this.stampId, this.stampData, this.opResult.getFilePath(), integer);
            } else {
                this.callback.onStampDataModified(this.stampIndex, this.stampId, null, null, integer);
            }
        }
    }

    private byte[] toBytes(final PDFStampData data) {
        try {
            return data.toByteArray();
        } catch (final IOException ioExcept) {
            // an empty array marks data that could not be serialized
        }
        return new byte[0];
    }
}
