/*
 * Runs one TIFF decode request off the main thread and reports every outcome, failures included,
 * through publishProgress as a TiffDecodeProgress. A size request yields the page count. A page
 * request first reads the page bounds, picks a power-of-two sample size and then decodes the
 * bitmap. The Bitmap array result is always null, so listeners must rely on progress updates.
 */
package com.evtania.app.tiff;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.evtania.app.libtiff.DecodeOptions;
import com.evtania.app.libtiff.TiffBitmapFactory;

import java.io.File;

public class TiffDecoderTask extends AsyncTask<TiffDecodeRequest, TiffDecodeProgress, Bitmap[]> {



    @Override
    protected Bitmap[] doInBackground(TiffDecodeRequest ... requestList) {
        TiffDecodeRequest request = null;
        // Only the first request is processed; any further requests in the array are ignored.
        if(requestList != null && requestList.length > 0){
            request = requestList[0];
        }
        if (request == null) {
            publishProgress(TiffDecodeProgress.ofError(new IllegalArgumentException()));
            return null;
        }
        try {
            switch (request.getType()) {
                case PAGE_SIZE:
                    decodeSize(request);
                    break;
                case PAGE_IMAGE:
                    decodePage(request);
                    break;
                default:

            }

        } catch (Throwable e) {
            // Any failure, decoder exceptions included, becomes an error progress instead of
            // ending the task with an exception.
            e.printStackTrace();

            publishProgress(TiffDecodeProgress.ofError(e));
        }

        return null;
    }

    private void decodePage(TiffDecodeRequest request) throws Exception{
        if (request == null) {
            publishProgress(TiffDecodeProgress.ofError(new IllegalArgumentException()));
            return;
        }
        final File file = request.getFile();
        final int widthLimit = request.getPreferredWidth();
        final int heightLimit = request.getPreferredHeight();

        final DecodeOptions opts = new DecodeOptions();
        // This first pass reads only the page's dimensions and its directory number.
        opts.inJustDecodeBounds = true;
        opts.inDirectoryNumber = request.getPageIndex();
        TiffBitmapFactory.decodeFile(file, opts);

        final int currentNumber = opts.outCurDirectoryNumber;
        final int width = opts.outWidth;
        final int height = opts.outHeight;

        int validInSampleSize = 1;
        // Example: a 4000x3000 page with limits of 1080 wide and 1920 high gives halves of 2000
        // and 1500. Both exceed their limits at sample size 1, so it doubles to 2, where 1000 is
        // under 1920 and the loop stops. The loop continues only while both halves stay above
        // their limits.
        if (height > heightLimit || width > widthLimit) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while (halfHeight / validInSampleSize > heightLimit && halfWidth / validInSampleSize > widthLimit) {
                validInSampleSize *= 2;
            }
        }

        opts.inJustDecodeBounds = false;
        opts.inSampleSize = validInSampleSize;
        final Bitmap bitmap = TiffBitmapFactory.decodeFile(file, opts);

        final DecodedTiffImage image = new DecodedTiffImage(currentNumber, bitmap);
        final TiffDecodeProgress progress = new TiffDecodeProgress(image);
        publishProgress(progress);
    }

    private void decodeSize(TiffDecodeRequest request) throws Exception{
        // A missing or null file is reported as an error before the decoder is called.
        if (request.getType().equals(TifDecodeType.PAGE_SIZE) && !request.fileExists()) {
            publishProgress(TiffDecodeProgress.ofError(new IllegalArgumentException()));
            return;
        }

        final DecodeOptions opts = new DecodeOptions();
        opts.inJustDecodeBounds = true;
        TiffBitmapFactory.decodeFile(request.getFile(), opts);

        final int pages = opts.outDirectoryCount;
        final TiffDecodeProgress progress = new TiffDecodeProgress(pages);
        publishProgress(progress);
    }
}
