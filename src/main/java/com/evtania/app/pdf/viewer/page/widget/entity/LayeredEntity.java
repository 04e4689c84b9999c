/*
 * Base for movable, scalable images drawn on a canvas of fixed size. Position lives in the shared
 * Layer as fractions of canvas width and height and is converted to pixels on each read. Size is
 * the subclass's unscaled bitmap size times the layer scale. getRect, containsPoint and draw all
 * derive from these two values, so moving or scaling the layer immediately changes both hit
 * testing and drawing.
 */
package com.evtania.app.pdf.viewer.page.widget.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import com.evtania.app.pdf.viewer.page.model.Layer;

/**
 * 视图上可移动、缩放的图像对象。位置按视图宽高的比例存于 {@link Layer}
 */
public abstract class LayeredEntity {

    protected final Layer layer;
    protected final int canvasWidth;
    protected final int canvasHeight;
    /**
     * Reset and reused on each draw, so no matrix is allocated per frame.
     */
    private final Matrix matrix = new Matrix();
    private Paint borderPaint;
    private boolean selected;

    protected LayeredEntity(Layer layer, int canvasWidth, int canvasHeight) {
        this.layer = layer;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
    }

    /**
     * 未缩放的宽度（像素）
     */
    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Bitmap getBitmap();

    public abstract void release();

    public Layer getLayer() {
        return layer;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBorderPaint(Paint borderPaint) {
        this.borderPaint = borderPaint;
    }

    /**
     * 左上角在视图中的位置
     */
    public PointF getPosition() {
        return new PointF(layer.getX() * canvasWidth, layer.getY() * canvasHeight);
    }

    /**
     * Inverse of getPosition: x 300 on a canvas 600 wide stores 0.5. A canvas width or height of 0
     * would store infinity or NaN.
     */
    public void setPosition(PointF position) {
        layer.setX(position.x / canvasWidth);
        layer.setY(position.y / canvasHeight);
    }

    /**
     * 缩放后的宽高
     */
    public PointF getSize() {
        return new PointF(getWidth() * layer.getScale(), getHeight() * layer.getScale());
    }

    public float getCenterX() {
        return getPosition().x + getSize().x / 2f;
    }

    public float getCenterY() {
        return getPosition().y + getSize().y / 2f;
    }

    public RectF getRect() {
        PointF p = getPosition();
        PointF s = getSize();
        return new RectF(p.x, p.y, p.x + s.x, p.y + s.y);
    }

    public boolean containsPoint(PointF point) {
        return getRect().contains(point.x, point.y);
    }

    /**
     * 居中放置
     */
    public void resetPosition() {
        // Example: on a 1000×800 canvas, a scaled size of 400×200 puts the top-left at 300,300.
        PointF size = getSize();
        setPosition(new PointF((canvasWidth - size.x) / 2f, (canvasHeight - size.y) / 2f));
    }

    /**
     * 画出对象；paint 非空时用它覆盖一层（选中高亮），选中时画边框
     */
    public void draw(Canvas canvas, Paint paint) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        PointF p = getPosition();
        matrix.reset();
        // Scale first, then translate, so scaling happens about the bitmap's origin and the
        // top-left lands exactly at getPosition, matching getRect.
        matrix.postScale(layer.getScale(), layer.getScale());
        matrix.postTranslate(p.x, p.y);
        canvas.drawBitmap(bitmap, matrix, paint);
        if (selected && borderPaint != null) {
            canvas.drawRect(getRect(), borderPaint);
        }
    }
}
