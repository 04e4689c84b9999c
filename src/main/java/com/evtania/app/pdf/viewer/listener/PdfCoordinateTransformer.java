/*
 * Converts between screen and PDF coordinate spaces in both directions, for single points given as
 * floats or as PointF, and for whole rectangles.
 */
package com.evtania.app.pdf.viewer.listener;

import android.graphics.PointF;
import android.graphics.RectF;

public interface PdfCoordinateTransformer {

    PointF transformScreenToPdfCoordinate(float screenX, float screenY);

    PointF transformScreenToPdfCoordinate(final PointF screenPoint);

    PointF transformPdfToScreenCoordinate(float pdfX, float pdfY);

    PointF transformPdfToScreenCoordinate(PointF pdfPoint);

    RectF transformPdfToScreenBound(RectF pdfRect);

    RectF transformScreenToPdfBound(RectF screenRect);

}
