/*
 * Pairs a decoded bitmap with the TIFF directory number the decoder reported for it, so each
 * result can be matched to its page.
 */
package com.evtania.app.tiff;

import android.graphics.Bitmap;

public class DecodedTiffImage {
    private final Bitmap bitmap;
    private final int index;

    public DecodedTiffImage(int index, Bitmap bitmap) {
        this.index = index;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getIndex() {
        return index;
    }
}
