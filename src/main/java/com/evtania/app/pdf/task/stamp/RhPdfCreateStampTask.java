/*
 * Adds one image stamp per parameter set to a PDF through the native API, each addition building
 * on the previous output. For each parameter it checks the stamp, its data, the serialized data
 * and the image file, then closes and reopens the document writer on the current filePath and
 * calls addStamp. A zero result code moves filePath to the saved file, so the next stamp lands on
 * that output. Each attempt is reported through onAddStampData, and onAddStampComplete finally
 * receives the return code and the last filePath.
 */
package com.evtania.app.pdf.task.stamp;

import android.graphics.RectF;
import android.os.AsyncTask;

import com.evtania.app.docsign.params.NativeStampOpResult;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.task.RhPdfTaskParameters;

import java.io.File;
import java.io.IOException;

public class RhPdfCreateStampTask extends AsyncTask<RhPdfTaskParameters.StampImageParameters, Void, Integer> {

    public interface Callback {
        void onAddStampData(final int result,
                            final String stampId,
                            final File resultFile,
                            final File stampFile,
                            final V8Stamp stamp);

        void onAddStampComplete(final int result,
                                final String sourceFilePath);
    }

    private final Callback callback;

    private final DocsignAndroidApi sdk;

    private String stampId;

    private V8Stamp stamp;

    private File stampFile;

    private String filePath;
    private String filePassword;

    public RhPdfCreateStampTask(final DocsignAndroidApi sdk,
                                final String filePath,
                                final String filePassword,
                                final Callback callback) {
        this.sdk = sdk;
        this.filePath = filePath;
        this.filePassword = filePassword;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(RhPdfTaskParameters.StampImageParameters... stampImageParameters) {
        if (this.callback == null || stampImageParameters == null || stampImageParameters.length == 0) {
            return -3;
        }
        // A -3 or -2 return stops the loop at once, so stamps after a bad one are not added, while
        // earlier ones keep their output.
        for (final RhPdfTaskParameters.StampImageParameters parameter : stampImageParameters) {
            final V8Stamp stamp = parameter.getStamp();
            this.stamp = stamp;
            if (stamp == null) {
                return -3;
            }
            final PDFStampData data = stamp.getData();
            if (data == null) {
                return -3;
            }
            final byte[] stampContent = toBytes(data);
            if (stampContent.length == 0) {
                return -2;
            }
            final String stampId = this.stamp.getImageId();
            final RectF pageRect = this.stamp.getRectF();
            final int currentPage = data.getPage();
            // The stampId field holds the parameter's file id for the callback, while addStamp
            // receives the local stampId, which is the stamp's image id.
            this.stampId = parameter.getFileId();
            this.stampFile = parameter.getStampImage();
            if (this.stampFile == null) {
                return -3;
            }
            if (!this.stampFile.exists()) {
                return -3;
            }
            // Closing before each reopen makes every stamp open the newest filePath.
            this.sdk.closeDocumentWriter();
            if (this.sdk.openPDFDocumentWriter(this.filePath, this.filePassword)) {
                // Width and height are truncated to whole numbers; for example 120.8 becomes 120.
                opResult = sdk.addStamp(
                        new File(this.filePath),
                        this.stampFile.getAbsolutePath(),
                        parameter.getImageBytes(),
                        stampId,
                        stampContent,
                        currentPage,
                        data.getX(),
                        data.getY(),
                        (int) pageRect.width(),
                        (int) pageRect.height());
                // Only code 0 moves filePath forward; a failure or a null saved path leaves the
                // next stamp on the same document.
                if (opResult.getCode() == 0){
                    File saveFile = opResult.getFilePath();
                    if (saveFile != null) {
                        this.filePath = saveFile.getAbsolutePath();
                    }
                }
                // Runs on the background thread inside doInBackground and is called for failures
                // too.
                this.callback.onAddStampData(opResult.getCode(), this.stampId, opResult.getFilePath(), this.stampFile, this.stamp);
            }
        }
        // The count of parameter sets is returned even when, for some of them, the writer failed
        // to open and nothing was added.
        return stampImageParameters.length;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (this.callback != null) {
            this.callback.onAddStampComplete(integer, filePath);
        }
    }

    private byte[] toBytes(final PDFStampData data) {
        try {
            return data.toByteArray();
        } catch (final IOException ioEx) {
            // an empty array marks data that could not be serialized
        }
        return new byte[0];
    }

    private NativeStampOpResult opResult;
}
