/*
 * Computes on-screen page sizes for a fit policy. The constructor runs computeFit once, which fits
 * the widest and the tallest pages to the view and derives the shared widthScale or heightScale
 * from them. getPageSize then sizes any single page, either against the view itself when
 * fitEachPage is set or against its own size times the shared scale, so pages keep their relative
 * sizes. The fit helpers floor the derived side and keep the requested side as given.
 */
package com.evtania.app.pdf.viewer.page.util;

import com.evtania.app.jni.compat.Size;
import com.evtania.app.jni.compat.SizeF;

/**
 * 根据适配策略计算页面在视图中的显示尺寸
 */
public class PageFitCalculator {

    private final Size originalMaxWidthPageSize;
    private final Size originalMaxHeightPageSize;

    private final Size viewSize;

    private FitPolicy policy;

    private boolean fitEachPage;

    private float widthScale;
    private float heightScale;

    private SizeF fittedWidthSize;
    private SizeF fittedHeightSize;

    public PageFitCalculator(FitPolicy policy,
                             Size originalMaxWidthPageSize,
                             Size originalMaxHeightPageSize,
                             Size viewSize,
                             boolean fitEachPage) {

        this.policy = policy;
        this.originalMaxWidthPageSize = originalMaxWidthPageSize;
        this.originalMaxHeightPageSize = originalMaxHeightPageSize;
        this.viewSize = viewSize;
        this.fitEachPage = fitEachPage;

        computeFit();
    }

    /**
     * Each policy sets only the scale it uses: HEIGHT leaves widthScale at 0 and the default WIDTH
     * branch leaves heightScale at 0, which is harmless because getPageSize reads only that
     * policy's bound.
     */
    private void computeFit() {

        switch (policy) {
            case BOTH:
                // First fits the widest page inside the view; its width ratio then bounds the
                // tallest page's width, so the tallest page fits both the view height and the
                // widest page's scale.
                SizeF widthSize = fitBoth(originalMaxWidthPageSize,
                        viewSize.getWidth(),
                        viewSize.getHeight());

                final float widthRatio = widthSize.getWidth() / originalMaxWidthPageSize.getWidth();
                SizeF heightSize = fitBoth(originalMaxHeightPageSize,
                        originalMaxHeightPageSize.getWidth() * widthRatio,
                        viewSize.getHeight());

                fittedHeightSize = heightSize;
                heightScale = fittedHeightSize.getHeight() / originalMaxHeightPageSize.getHeight();

                // Refits the widest page against the height scale just found, so both pages share
                // one consistent scale; widthScale is taken from this final fit.
                SizeF newWidthSize = fitBoth(originalMaxWidthPageSize,
                        viewSize.getWidth(),
                        originalMaxWidthPageSize.getHeight() * heightScale);

                fittedWidthSize = newWidthSize;
                widthScale = fittedWidthSize.getWidth() / originalMaxWidthPageSize.getWidth();
                break;
            case HEIGHT:
                // Fits the tallest page to the view height, then gives the widest page that same
                // scale so both keep their proportions.
                SizeF fittedHeight = fitHeight(originalMaxHeightPageSize, viewSize.getHeight());
                fittedHeightSize = fittedHeight;
                heightScale = fittedHeightSize.getHeight() / originalMaxHeightPageSize.getHeight();

                SizeF fittedWidth = fitHeight(originalMaxWidthPageSize, originalMaxWidthPageSize.getHeight() * heightScale);
                fittedWidthSize = fittedWidth;
                break;
            default:
                // Width fit: for a widest page of 600x800 and a view width of 1080, widthScale is
                // 1.8 and that page becomes 1080x1440.
                SizeF fittedWidth1 = fitWidth(originalMaxWidthPageSize, viewSize.getWidth());
                fittedWidthSize = fittedWidth1;
                widthScale = fittedWidthSize.getWidth() / originalMaxWidthPageSize.getWidth();

                SizeF fittedHeight1 = fitWidth(originalMaxHeightPageSize, originalMaxHeightPageSize.getWidth() * widthScale);
                fittedHeightSize = fittedHeight1;
                break;
        }
    }

    public SizeF getPageSize(Size originalPageSize) {

        // Guards against a zero or negative page side, which would otherwise divide by zero in the
        // fit helpers; such a page gets a 0x0 size.
        if (originalPageSize.getWidth() <= 0 || originalPageSize.getHeight() <= 0) {
            return new SizeF(0, 0);
        }

        SizeF uncroppedFittedSize;

        // With fitEachPage off, a page is bounded by its own size times the shared scale: a
        // 300x400 page with widthScale 1.8 gets a bound width of 540 and becomes 540x720 under a
        // width fit.
        float boundWidth = fitEachPage ? viewSize.getWidth() : originalPageSize.getWidth() * widthScale;
        float boundHeight = fitEachPage ? viewSize.getHeight() : originalPageSize.getHeight() * heightScale;

        switch (policy) {
            case HEIGHT:
                uncroppedFittedSize = fitHeight(originalPageSize, boundHeight);
                break;
            case BOTH:
                uncroppedFittedSize = fitBoth(originalPageSize, boundWidth, boundHeight);
                break;
            default:
                uncroppedFittedSize = fitWidth(originalPageSize, boundWidth);
                break;
        }
        return uncroppedFittedSize;
    }

    public SizeF getWidthFitSize() {
        return fittedWidthSize;
    }

    private SizeF fitWidth(Size originalSize, float newWidth) {
        // Keeps the aspect ratio and floors the height: 600x800 fitted to width 1080 gives a ratio
        // of 0.75 and a height of floor(1440), so 1080x1440.
        float newHeight = (float) Math.floor(newWidth / ((float) originalSize.getWidth() / originalSize.getHeight()));
        return new SizeF(newWidth, newHeight);
    }

    public SizeF getHeightFitSize() {
        return fittedHeightSize;
    }

    private SizeF fitHeight(Size originalSize, float newHeight) {
        // Keeps the aspect ratio and floors the width: 600x800 fitted to height 1920 gives 1920 /
        // 1.3333, so 1440x1920.
        float newWidth = (float) Math.floor(newHeight / ((originalSize.getHeight()) / (float) originalSize.getWidth()));
        return new SizeF(newWidth, newHeight);
    }

    /**
     * Fits inside both bounds: 600x800 in 1080x1920 keeps width 1080 and gets height 1440; in
     * 1080x1200 the height 1440 is too tall, so the height is capped at 1200 and the width becomes
     * floor(0.75 * 1200) = 900.
     */
    private SizeF fitBoth(Size originalSize, float maxWidth, float maxHeight) {
        float ratio = originalSize.getWidth() / (float) originalSize.getHeight();
        float newHeight = (float) Math.floor(maxWidth / ratio);
        if (newHeight > maxHeight) {
            maxWidth = (float) Math.floor(ratio * maxHeight);
        } else {
            maxHeight = newHeight;
        }
        return new SizeF(maxWidth, maxHeight);
    }
}
