/*
 * Contract for an image placed on a page: index, page bounds, bitmap, and a call that frees it.
 */
package com.evtania.app.pdf.viewer.page.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * 页面上的一块待保存的图像（手写、印章或批注）
 */
public interface RawSignature {

    /**
     * 在页面坐标中的区域
     */
    RectF getBounds();

    int getPageIndex();

    Bitmap getRawImage();

    void recycle();
}
