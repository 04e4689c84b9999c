/*
 * Entity that draws a bitmap supplied by the caller, sized by that bitmap's pixels. After release
 * the bitmap is recycled, and width and height read 0.
 */
package com.evtania.app.pdf.viewer.page.widget.entity;

import android.graphics.Bitmap;

import com.evtania.app.pdf.viewer.page.model.Layer;

/**
 * 图片批注
 */
public class ImageNoteAnnotation extends LayeredEntity {

    private Bitmap bitmap;

    public ImageNoteAnnotation(Layer layer, Bitmap bitmap, int canvasWidth, int canvasHeight) {
        super(layer, canvasWidth, canvasHeight);
        // The bitmap is not copied; release() later recycles this same object, so the caller must
        // not go on drawing it.
        this.bitmap = bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
