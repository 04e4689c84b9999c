/*
 * Drives animated movement of a PDFView through timed ValueAnimator animations for the x offset,
 * the y offset and the zoom, and through OverScroller flings. Only one animator exists at a time,
 * since each start first cancels the previous one and any fling. Animation frames move the view
 * and load pages by offset, and the end of a motion triggers a full page load and hides the scroll
 * handle. Flings advance only when computeScroll is called. isRunning reports flings and
 * animations started through animateToOffset.
 */
package com.evtania.app.pdf.viewer.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.view.animation.DecelerateInterpolator;
import android.widget.OverScroller;

class PageScroller {

    private PDFView pdfView;

    private ValueAnimator animator;

    private OverScroller scroller;

    /**
     * True from fling until computeScroll sees the scroller finish or stopFling runs; this lets
     * the finishing work run only once.
     */
    private boolean flinging = false;

    /**
     * Only animateToOffset sets this, and the x and y listeners clear it; zoom animations leave it
     * unchanged.
     */
    private boolean animating = false;

    public PageScroller(PDFView pdfView) {
        this.pdfView = pdfView;
        scroller = new OverScroller(pdfView.getContext());
    }

    private void hideScrollHandle() {
        if (pdfView.getScrollHandle() != null) {
            pdfView.getScrollHandle().hideDelayed();
        }
    }

    public void cancelAnimation() {
        if (animator != null) {
            // Cancelling a started animator runs its listener's cancel callback and then its end
            // callback, so pages reload and animating is cleared.
            animator.cancel();
            animator = null;
        }
        stopFling();
    }

    public void stopFling() {
        flinging = false;
        // Forcing the scroller to finish makes the next computeScroll skip both branches, because
        // flinging is already false.
        scroller.forceFinished(true);
    }

    public void animateYOffset(float offsetY, float targetY) {
        cancelAnimation();
        animator = ValueAnimator.ofFloat(offsetY, targetY);
        VerticalAnimationListener listener = new VerticalAnimationListener();
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(listener);
        animator.addListener(listener);
        // Lasts 400 ms with deceleration, the same as the x offset and zoom animations.
        animator.setDuration(400);
        animator.start();
    }

    public void animateXOffset(float offsetX, float targetX) {
        cancelAnimation();
        animator = ValueAnimator.ofFloat(offsetX, targetX);
        HorizontalAnimationListener listener = new HorizontalAnimationListener();
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(listener);
        animator.addListener(listener);
        animator.setDuration(400);
        animator.start();
    }

    public boolean isRunning() {
        return flinging || animating;
    }

    public void animateZoom(final float centerPdfX, final float centerPdfY, float zoomStart, float zoomEnd) {
        cancelAnimation();
        // 创建数字动画
        animator = ValueAnimator.ofFloat(zoomStart, zoomEnd);

        animator.setInterpolator(new DecelerateInterpolator());

        // 创建动画监听器
        ZoomAnimationListener listener = new ZoomAnimationListener(centerPdfX, centerPdfY);
        // 添加动画监听器
        animator.addUpdateListener(listener);
        animator.addListener(listener);

        // 设置播放时间
        animator.setDuration(400);
        animator.start();
    }

    public void fling(int offsetX, int offsetY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY) {
        cancelAnimation();

        // Set after cancelAnimation, which would otherwise clear it through stopFling.
        flinging = true;
        // Offsets and bounds are whole pixels; the scroller only computes positions, and
        // computeScroll applies them.
        scroller.fling(offsetX, offsetY,
                velocityX, velocityY,
                minX, maxX,
                minY, maxY);
    }

    public void animateToOffset(float targetOffset) {
        if (pdfView.isSwipeVertical()) {
            animateYOffset(pdfView.getCurrentYOffset(), targetOffset);
        } else {
            animateXOffset(pdfView.getCurrentXOffset(), targetOffset);
        }
        // Set after the animation starts, because starting cancels the previous animator, whose
        // listener would otherwise reset this flag to false.
        animating = true;
    }

    void computeScroll() {
        // While the fling runs, each call moves the view to the scroller's position and loads
        // pages for that offset.
        if (scroller.computeScrollOffset()) {
            pdfView.moveTo(scroller.getCurrX(), scroller.getCurrY());
            pdfView.loadPageByOffset();
        } else if(flinging){
            flinging = false;
            pdfView.loadPages();
            hideScrollHandle();
            pdfView.performPageSnap();
        }
    }

    class ZoomAnimationListener implements ValueAnimator.AnimatorUpdateListener,
            Animator.AnimatorListener
    {

        private final float centerX, centerY;

        public ZoomAnimationListener(float centerX, float centerY) {
            this.centerX = centerX;
            this.centerY = centerY;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float currentZoomLevel = (float) animation.getAnimatedValue();
            // Each frame zooms about the same fixed center point that was passed to animateZoom.
            pdfView.zoomCenteredTo(currentZoomLevel, new PointF(centerX, centerY));
        }

        @Override
        public void onAnimationStart(Animator animation) {

        }

        /**
         * Snaps to a page after the zoom; a cancel also reaches this method, after
         * onAnimationCancel.
         */
        @Override
        public void onAnimationEnd(Animator animation) {
            pdfView.loadPages();
            pdfView.performPageSnap();
            hideScrollHandle();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            pdfView.loadPages();
            hideScrollHandle();
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    class VerticalAnimationListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float offsetY = (float) animation.getAnimatedValue();
            pdfView.moveTo(pdfView.getCurrentXOffset(), offsetY);
            pdfView.loadPageByOffset();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            pdfView.loadPages();
            // Clears the flag that animateToOffset set, so isRunning becomes false.
            animating = false;
            hideScrollHandle();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            pdfView.loadPages();
            animating = false;
            hideScrollHandle();
        }
    }

    class HorizontalAnimationListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float offsetX = (float) animation.getAnimatedValue();
            pdfView.moveTo(offsetX, pdfView.getCurrentYOffset());
            pdfView.loadPageByOffset();
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            pdfView.loadPages();
            animating = false;
            hideScrollHandle();
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            pdfView.loadPages();
            animating = false;
            hideScrollHandle();
        }
    }
}
