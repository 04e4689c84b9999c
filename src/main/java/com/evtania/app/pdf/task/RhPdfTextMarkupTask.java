/*
 * Applies a text markup to one PDF page on a background thread through the native
 * DocsignAndroidApi and hands the resulting file to a callback. doInBackground uses only the first
 * TextMarkupTaskParameters. It opens a writer on either the in-memory bytes or the file path, as
 * isOffDiskWrite chooses, then calls markupTextLine with the page index, markup lines and type.
 * onPostExecute passes the result, which may be null, to Callback.onTextMarkupDone.
 */
package com.evtania.app.pdf.task;

import android.os.AsyncTask;

import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.viewer.page.text.PdfInlineText;
import com.evtania.app.pdf.viewer.page.text.TextMarkupData;
import com.evtania.app.pdf.viewer.page.text.TextMarkupType;

import java.io.File;

public class RhPdfTextMarkupTask extends AsyncTask<RhPdfTaskParameters.TextMarkupTaskParameters,Void,File> {

    private final Callback callback;

    private final DocsignAndroidApi natives;

    public RhPdfTextMarkupTask(DocsignAndroidApi natives, Callback callback) {
        this.callback = callback;
        this.natives = natives;
    }

    @Override
    protected File doInBackground(RhPdfTaskParameters.TextMarkupTaskParameters... pJobParams) {
        // Nothing runs and null is returned when there is no callback, no parameter or no natives
        // instance; any extra parameters are ignored.
        if(callback != null && pJobParams!= null && pJobParams.length > 0){
            final RhPdfTaskParameters.TextMarkupTaskParameters pjobItem = pJobParams[0];
            if(natives != null){
                final TextMarkupData markupData = pjobItem.getMarkupData();
                final int pageIndex = pjobItem.getPageIndex();
                final TextMarkupType markupType = markupData.getType();
                final PdfInlineText[] textLines = markupData.getLines();
                if(pjobItem.isOffDiskWrite()){
                    // markupTextLine runs only after the writer opens; a false return falls
                    // through to null.
                    if(natives.openPDFDocumentWriter(pjobItem.getFileBytes(), pjobItem.getFilePassword())){
                        return natives.markupTextLine(pjobItem.getFileBytes(),pageIndex,textLines,markupType);
                    }
                }else {
                   if(natives.openPDFDocumentWriter(pjobItem.getFile(), pjobItem.getFilePassword())){
                       return  natives.markupTextLine(pjobItem.getFile(),pageIndex,textLines,markupType);
                   }
                }
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(File file) {
        if(callback != null){
            callback.onTextMarkupDone(file);
        }
    }

    public interface Callback{
        void onTextMarkupDone(File markedFile);
    }
}
