/*
 * Converts between view and touch coordinates and PDF page coordinates for a PDFView. Each
 * view-based method first subtracts the view's current scroll offset to get a document position,
 * asks PageLayout which page lies along the swipe axis, then works out that page's origin from its
 * offset along the scroll axis and its centring offset across it, and hands that origin with the
 * page's scaled size to PageLayout for the actual mapping. The methods read the view's zoom,
 * offsets and layout at call time and keep no state.
 */
package com.evtania.app.pdf.viewer.page.util;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.evtania.app.jni.compat.SizeF;
import com.evtania.app.pdf.viewer.page.PDFView;
import com.evtania.app.pdf.viewer.page.PageLayout;

public class PdfTouchUtils {

    /**
     * Maps a PDF point to pixels relative to the page's own top-left corner, since the page origin
     * passed is 0,0 and the size is the page size at the current zoom.
     */
    public static Point pageLocalPoint(int pageIndex, PointF pdfPoint, PDFView pdfView) {
        PageLayout pageLayout = pdfView.getPdfFile();
        SizeF pageSize = pageLayout.getScaledPageSize(pageIndex, pdfView.getZoom());
        return pageLayout.mapPointToPage(pageIndex,
                0,
                0,
                (int) pageSize.getWidth(),
                (int) pageSize.getHeight(),
                pdfPoint);
    }

    public static RectF toPdfRectFromView(RectF rectInView, PDFView pdfView) {
        PointF leftTop = new PointF(rectInView.left, rectInView.top);
        PointF rightBottom = new PointF(rectInView.right, rectInView.bottom);

        // Each corner is mapped on its own, so each finds its own page under the point; sort then
        // orders the result so that left <= right and top <= bottom, whichever way the mapping
        // flipped the axes.
        leftTop = viewToPdfPoint(leftTop.x, leftTop.y, pdfView);
        rightBottom = viewToPdfPoint(rightBottom.x, rightBottom.y, pdfView);

        if(leftTop != null && rightBottom != null) {
            RectF rectInPdf = new RectF(leftTop.x, leftTop.y, rightBottom.x, rightBottom.y);
            rectInPdf.sort();
            return rectInPdf;
        }
        // Reached when either corner could not be mapped, which happens when the view has no
        // layout.
        return null;

    }

    /**
     * 将触摸事件坐标映射至PDF页面坐标
     *
     * @param event excursion event in device context
     * @param pdfView page view
     * @return coordinate of pdf
     */
    public static PointF eventToPdfPoint(MotionEvent event, PDFView pdfView) {
        final float x = event.getX();
        final float y = event.getY();
        return viewToPdfPoint(x, y, pdfView);
    }

    /**
     * 根据Event坐标获取当前所在页码索引
     *
     * @param event excursion event in device context
     * @param pdfView page index view
     * @return index of page
     */
    public static int eventToPageIndex(MotionEvent event, PDFView pdfView) {
        final float x = event.getX();
        final float y = event.getY();
        // Turns view coordinates into document coordinates: with a vertical offset of -300 and a
        // touch at y 50, translatedY is 350.
        float translatedX = -pdfView.getCurrentXOffset() + x;
        float translatedY = -pdfView.getCurrentYOffset() + y;
        PageLayout pageLayout = pdfView.getPdfFile();

        return pageLayout.findPageAt(
                pdfView.isSwipeVertical() ? translatedY : translatedX,
                pdfView.getZoom());
    }


    /**
     * 绘图坐标转换到PDF坐标中
     *
     * @param x position in device context
     * @param y position in device context
     * @return coordinate of point in pdf
     */
    public static PointF viewToPdfPoint(float x, float y, PDFView pdfView) {
        PageLayout pageLayout = pdfView.getPdfFile();
        // Returns null while the view has no layout, which callers such as toPdfRectFromView check
        // for.
        if (pageLayout == null) {
            return null;
        }

        float translatedX = -pdfView.getCurrentXOffset() + x;
        float translatedY = -pdfView.getCurrentYOffset() + y;

        final int page = pageLayout.findPageAt(
                pdfView.isSwipeVertical() ? translatedY : translatedX,
                pdfView.getZoom());

        final SizeF scaledSize = pageLayout.getScaledPageSize(page, pdfView.getZoom());
        int pageX;
        int pageY;

        // In vertical scrolling the page's y origin is its offset along the scroll and its x
        // origin is its centring offset across it; horizontal scrolling swaps the two.
        if (pdfView.isSwipeVertical()) {
            pageX = (int) pageLayout.getPageCenterOffset(page, pdfView.getZoom());
            pageY = (int) pageLayout.getPageOffset(page, pdfView.getZoom());
        } else {
            pageX = (int) pageLayout.getPageOffset(page, pdfView.getZoom());
            pageY = (int) pageLayout.getPageCenterOffset(page, pdfView.getZoom());
        }

        // Coordinates and sizes are truncated to whole pixels before mapping, so sub-pixel touch
        // positions are lost.
        return pageLayout.mapDeviceToPage(page,
                pageX,
                pageY,
                (int) scaledSize.getWidth(),
                (int) scaledSize.getHeight(),
                (int) translatedX,
                (int) translatedY);
    }

    public static RectF getPageRect(RectF visibleArea, PDFView pdfView) {
        if (visibleArea == null) {
            return null;
        }

        PageLayout pageLayout = pdfView.getPdfFile();
        float originX = 0;
        float originY = 0;

        // Uses view point 0,0, the top-left of the view, to pick the page, so visibleArea is
        // mapped against whichever page is under that corner.
        float translatedX = -pdfView.getCurrentXOffset() + originX;
        float translatedY = -pdfView.getCurrentYOffset() + originY;

        final int page = pageLayout.findPageAt(
                pdfView.isSwipeVertical() ? translatedY : translatedX,
                pdfView.getZoom());

        final SizeF scaledSize = pageLayout.getScaledPageSize(page, pdfView.getZoom());
        int pageX;
        int pageY;

        if (pdfView.isSwipeVertical()) {
            pageX = (int) pageLayout.getPageCenterOffset(page, pdfView.getZoom());
            pageY = (int) pageLayout.getPageOffset(page, pdfView.getZoom());
        } else {
            pageX = (int) pageLayout.getPageOffset(page, pdfView.getZoom());
            pageY = (int) pageLayout.getPageCenterOffset(page, pdfView.getZoom());
        }
        RectF pageRect = pageLayout.getPageSliceRect(page,
                pageX,
                pageY,
                (int) scaledSize.getWidth(),
                (int) scaledSize.getHeight(),
                visibleArea);
        // Sorts the slice so its sides are ordered before it is returned.
        pageRect.sort();
        return pageRect;
    }

    /**
     * @param x        绘图坐标
     * @param y        绘图坐标
     * @param pageView pdfView
     * @param page     当前页码
     * @return pdf坐标
     */
    public static PointF pointInPage(float x, float y, PDFView pageView, int page) {
        // Unlike viewToPdfPoint, x and y must already be relative to the given page's top-left
        // corner, since the page origin passed is 0,0 and no scroll offset is applied.
        PageLayout pageLayout = pageView.getPdfFile();
        if (pageLayout == null) {
            return null;
        }

        final SizeF scaledSize = pageLayout.getScaledPageSize(page, pageView.getZoom());
        return pageLayout.mapDeviceToPage(
                page,
                0,
                0,
                (int) scaledSize.getWidth(),
                (int) scaledSize.getHeight(),
                (int) x,
                (int) y);
    }
}
