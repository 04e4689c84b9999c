/*
 * Renders page bitmaps on the looper thread it is built with. requestRender queues a task as a
 * message, and handleMessage opens the page through PageLayout, draws the requested slice into a
 * new bitmap, and posts either the result or the rendering error to the PDFView's thread. start
 * and stop toggle a flag read as each result is ready; while it is false, finished bitmaps are
 * recycled instead of delivered, so start must be called before results are wanted.
 */
package com.evtania.app.pdf.viewer.page;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.evtania.app.pdf.viewer.page.exception.PageRenderingException;
import com.evtania.app.pdf.viewer.page.model.PageBitmap;

/**
 * 在后台线程中渲染页面位图
 */
class RenderHandler extends Handler {
    private static final String TAG = "com.evtania.app.pdf.viewer.page.g";

    private class RenderTask {

        // 0-页面数
        int page;

        // 页面的尺寸：对应到设备屏幕上的宽度和高度
        float width;
        float height;

        // 页面的片段：表示页面切片的片段的相对左上角坐标及其右下角坐标
        RectF bounds;

        boolean thumbnail;

        /**
         * Passed through unchanged to the resulting PageBitmap.
         */
        int cacheOrder;

        // 为true时使用ARGB_8888，否则使用RGB_565
        boolean bestQuality;

        boolean annotationRendering;

        RenderTask(float width, float height,
                   RectF bounds, int page,
                   boolean thumbnail, int cacheOrder,
                   boolean bestQuality,
                   boolean annotationRendering) {
            this.page = page;
            this.width = width;
            this.height = height;
            this.bounds = bounds;
            this.thumbnail = thumbnail;
            this.cacheOrder = cacheOrder;
            this.bestQuality = bestQuality;
            this.annotationRendering = annotationRendering;
        }
    }

    private PDFView pdfView;
    // 页面位图片段的矩形
    private RectF sliceRect = new RectF();
    // 页面位图片段的整形矩形
    private Rect sliceRectInt = new Rect();
    // 页面片段复制到位图切片的投影矩阵
    private Matrix sliceMatrix = new Matrix();

    // 是否正在运行，停止时丢弃渲染结果
    private boolean running = false;

    RenderHandler(Looper looper, PDFView pdfView) {
        super(looper);
        this.pdfView = pdfView;
    }

    void stop() {
        this.running = false;
    }

    @Override
    public void handleMessage(Message msg) {
        final RenderTask renderTask = (RenderTask) msg.obj;
        try {
            final PageBitmap pageBitmap = renderTask(renderTask);
            if (pageBitmap != null) {
                // Read on the render thread once rendering ends; a task finishing after stop has
                // its bitmap recycled here instead.
                if (running) {
                    pdfView.post(new Runnable() {
                        @Override
                        public void run() {
                            // 这里发送消息给PDFView
                            pdfView.onBitmapRendered(pageBitmap);
                        }
                    });
                } else {
                    // Rendering has been stopped.
                    pageBitmap.getRenderedBitmap().recycle();
                }

            }
        } catch (final PageRenderingException ex) {
            // Errors are reported on the view's thread rather than thrown on the render thread.
            pdfView.post(new Runnable() {
                @Override
                public void run() {
                    pdfView.onPageError(ex);
                }
            });
        }
    }

    /**
     * 请求渲染指定的页面，支持传入页面片段矩形
     *
     * @param width                     当前要渲染的页的宽度，用于判断渲染结果位图的宽度，高度。
     * @param height                    当前要渲染的页的高度，用于判断渲染结果位图的宽度，高度。
     * @param bounds                    顶点坐标：表示页面的片段,大小
     * @param cacheOrder                渲染结果的缓存顺序
     */
    void requestRender(int page, float width, float height, RectF bounds,
                       boolean thumbnail, int cacheOrder, boolean bestQuality,
                       boolean annotationRendering) {
        // Tasks run one at a time, in queue order, on this handler's looper.
        sendMessage(obtainMessage(1, new RenderTask(width, height, bounds, page,
                thumbnail, cacheOrder, bestQuality, annotationRendering)));
    }

    /**
     * 真正在此发起页面的渲染
     */
    private PageBitmap renderTask(RenderTask renderTask)
            throws PageRenderingException {
        PageLayout pageLayout = pdfView.pageLayout;
        // Opens the page if needed; the return value is ignored and the needsRender check below
        // decides instead, giving null for a page that is unopened, failed to open or is out of
        // range.
        pageLayout.renderPage(renderTask.page);
        // 页面未成功打开时不渲染
        int w = Math.round(renderTask.width);
        int h = Math.round(renderTask.height);
        if (w == 0 || h == 0 || pageLayout.needsRender(renderTask.page)) {
            return null;
        }
        Bitmap render;
        try {
            // The bitmap has the rounded slice size; a zero size is excluded above, and an
            // IllegalArgumentException from createBitmap gives null.
            render = Bitmap.createBitmap(w, h, renderTask.bestQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "Cannot create bitmap", e);
            return null;
        }
        // Fills sliceRectInt, which renderPageToBitmap reads next, so this call must come first.
        computeSliceMatrix(w, h, renderTask.bounds);
        // 渲染指定页面的指定坐标区域（x,y,width,height）到位图
        pageLayout.renderPageToBitmap(render, renderTask.page, sliceRectInt, renderTask.annotationRendering);
        return new PageBitmap(renderTask.page, render, renderTask.bounds,
                renderTask.thumbnail, renderTask.cacheOrder);
    }

    /**
     * 计算页面矩阵平移「负的页面片段左上角坐标；放大「片段矩形占页面位图的缩放比例」。
     * 把页面片段映射到对应的切片上去
     *
     * @param w     需要绘制的页面分片宽度
     * @param h     需要绘制的页面分片高度
     * @param pageSliceBounds   页面分片矩形坐标
     */
    private void computeSliceMatrix(int w, int h, RectF pageSliceBounds) {
        this.sliceMatrix.reset();
        // Example: w = h = 100 and bounds (0.5, 0, 1, 0.5), the top-right quarter: translating by
        // (-50, 0) and scaling by 2 maps (0, 0, 100, 100) to (-100, 0, 100, 200). The whole page
        // is drawn 200 by 200 starting at x = -100, so only that quarter lands in the bitmap.
        this.sliceMatrix.postTranslate(-pageSliceBounds.left * w, -pageSliceBounds.top * h);
        sliceMatrix.postScale(1 / pageSliceBounds.width(), 1 / pageSliceBounds.height());
        this.sliceRect.set(0, 0, w, h);
        this.sliceMatrix.mapRect(this.sliceRect);
        this.sliceRect.round(this.sliceRectInt);
    }

    /**
     * 开始接收渲染结果
     */
    void start() {
        this.running = true;
    }
}
