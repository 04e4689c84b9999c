/*
 * Draw callback that is given the canvas, the page width and height, and the displayed page.
 */
package com.evtania.app.pdf.viewer.listener;

import android.graphics.Canvas;

/**
 * 绘制回调接口
 */
public interface OnDrawListener {

    void onLayerDrawn(final Canvas canvas, float pageWidth, float pageHeight, final int displayedPage);
}
