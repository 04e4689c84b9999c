/*
 * Record of one rendered tile of a page, identified by page index and page-relative bounds. Only
 * cacheOrder can change after construction.
 */
package com.evtania.app.pdf.viewer.page.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * 页面的一块已渲染的位图
 */
public class PageBitmap {

    private final int page;
    private final Bitmap renderedBitmap;
    private final RectF pageRelativeBounds;
    private final boolean thumbnail;
    /**
     * The only mutable field. It is left out of equals and hashCode, so updating it keeps the
     * tile's identity in hashed collections.
     */
    private int cacheOrder;

    public PageBitmap(int page, Bitmap renderedBitmap, RectF pageRelativeBounds, boolean thumbnail, int cacheOrder) {
        this.page = page;
        this.renderedBitmap = renderedBitmap;
        this.pageRelativeBounds = pageRelativeBounds;
        this.thumbnail = thumbnail;
        this.cacheOrder = cacheOrder;
    }

    public int getPage() {
        return page;
    }

    public Bitmap getRenderedBitmap() {
        return renderedBitmap;
    }

    public RectF getPageRelativeBounds() {
        return pageRelativeBounds;
    }

    public boolean isThumbnail() {
        return thumbnail;
    }

    public int getCacheOrder() {
        return cacheOrder;
    }

    public void setCacheOrder(int cacheOrder) {
        this.cacheOrder = cacheOrder;
    }

    /**
     * 同一页的同一区域视为同一块
     */
    @Override
    public boolean equals(Object obj) {
        // Bitmap, thumbnail flag and cache order are ignored, so a thumbnail and a full render of
        // the same region compare equal.
        if (!(obj instanceof PageBitmap)) {
            return false;
        }
        PageBitmap part = (PageBitmap) obj;
        return part.page == page
                && part.pageRelativeBounds.left == pageRelativeBounds.left
                && part.pageRelativeBounds.right == pageRelativeBounds.right
                && part.pageRelativeBounds.top == pageRelativeBounds.top
                && part.pageRelativeBounds.bottom == pageRelativeBounds.bottom;
    }

    @Override
    public int hashCode() {
        // Mixes the page index, times 31, with the bounds' hash; null bounds contribute 0.
        return page * 31 + (pageRelativeBounds == null ? 0 : pageRelativeBounds.hashCode());
    }
}
