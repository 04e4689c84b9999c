/*
 * Mutable description of a selectable object on a page: its kind, page index, identifier, bounds
 * in several coordinate spaces, an optional bitmap, and translation and offset values. It
 * implements RawSignature through getBounds, getPageIndex, getRawImage and recycle, so it can be
 * passed to code that expects a page image. Apart from recycle, every member is a plain getter or
 * setter with no checks.
 */
package com.evtania.app.pdf.viewer.page.model;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * 页面上的可选中对象：手写图像、印章或数字签名
 */
public class PageWidget implements RawSignature {

    /**
     * Kind of object. It stays null when the no-argument constructor is used and setWidgetType is
     * never called.
     */
    public enum WidgetType {
        RAW_IMAGE,
        V8STAMP,
        DIGITAL_SIGNATURE
    }

    private int pageIndex;
    private String identifier;
    /**
     * Region in page coordinates, as RawSignature defines it. getBounds returns this RectF itself,
     * so callers share it and can change it.
     */
    private RectF bounds;
    /**
     * Kept separately from bounds; nothing here keeps the two in step.
     */
    private RectF drawBounds;
    private RectF pageSlice;
    private WidgetType widgetType;
    /**
     * Owned by this widget: recycle() frees it and clears the reference, after which getRawImage
     * returns null.
     */
    private Bitmap rawImage;
    private PointF pagePoint;
    private PointF pixelOffsets;
    private boolean editable;
    private boolean scaledImage;
    private float translateX;
    private float translateY;
    private float imageOffsetX;
    private float imageOffsetY;
    private float pageOffsetX;
    private float pageOffsetY;

    /**
     * Leaves every field at its default (index 0, null references, false flags, zero offsets);
     * callers fill it in with setters.
     */
    public PageWidget() {
    }

    /**
     * Sets only index, identifier, bounds and type; draw bounds, slice, image, points and offsets
     * stay null or zero.
     */
    public PageWidget(int pageIndex, String identifier, RectF bounds, WidgetType widgetType) {
        this.pageIndex = pageIndex;
        this.identifier = identifier;
        this.bounds = bounds;
        this.widgetType = widgetType;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * 印章对象以图像标识作为名称
     */
    public String getName() {
        // Same value as getIdentifier, so changing the identifier changes the name too.
        return identifier;
    }

    @Override
    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public RectF getBounds() {
        return bounds;
    }

    public void setBounds(RectF bounds) {
        this.bounds = bounds;
    }

    public RectF getDrawBounds() {
        return drawBounds;
    }

    public void setDrawBounds(RectF drawBounds) {
        this.drawBounds = drawBounds;
    }

    public RectF getPageSlice() {
        return pageSlice;
    }

    public void setPageSlice(RectF pageSlice) {
        this.pageSlice = pageSlice;
    }

    public WidgetType getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(WidgetType widgetType) {
        this.widgetType = widgetType;
    }

    @Override
    public Bitmap getRawImage() {
        return rawImage;
    }

    public void setRawImage(Bitmap rawImage) {
        this.rawImage = rawImage;
    }

    public PointF getPagePoint() {
        return pagePoint;
    }

    public void setPagePoint(PointF pagePoint) {
        this.pagePoint = pagePoint;
    }

    public PointF getPixelOffsets() {
        return pixelOffsets;
    }

    public void setPixelOffsets(PointF pixelOffsets) {
        this.pixelOffsets = pixelOffsets;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public boolean isScaledImage() {
        return scaledImage;
    }

    public float getTranslateX() {
        return translateX;
    }

    public void setTranslateX(float translateX) {
        this.translateX = translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    public void setTranslateY(float translateY) {
        this.translateY = translateY;
    }

    public float getImageOffsetX() {
        return imageOffsetX;
    }

    public void setImageOffsetX(float imageOffsetX) {
        this.imageOffsetX = imageOffsetX;
    }

    public float getImageOffsetY() {
        return imageOffsetY;
    }

    public void setImageOffsetY(float imageOffsetY) {
        this.imageOffsetY = imageOffsetY;
    }

    public float getPageOffsetX() {
        return pageOffsetX;
    }

    public void setPageOffsetX(float pageOffsetX) {
        this.pageOffsetX = pageOffsetX;
    }

    public float getPageOffsetY() {
        return pageOffsetY;
    }

    public void setPageOffsetY(float pageOffsetY) {
        this.pageOffsetY = pageOffsetY;
    }

    @Override
    public void recycle() {
        // The isRecycled check skips a second Bitmap.recycle on an image already freed; the field
        // is cleared either way.
        if (rawImage != null && !rawImage.isRecycled()) {
            rawImage.recycle();
        }
        rawImage = null;
    }
}
