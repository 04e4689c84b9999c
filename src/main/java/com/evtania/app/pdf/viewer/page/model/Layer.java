/*
 * Holds a relative position and a scale factor that starts at 0.4. postScale and postTranslate add
 * deltas instead of replacing values.
 */
package com.evtania.app.pdf.viewer.page.model;

/**
 * 可移动、缩放对象的位置（相对视图宽高的比例）与缩放
 */
public class Layer {

    private static final float INITIAL_SCALE = 0.4f;

    private float x;
    private float y;
    private float scale;

    public Layer() {
        reset();
    }

    /**
     * Called from the constructor, so a subclass override of getInitialScale takes effect before
     * the subclass constructor body runs.
     */
    protected void reset() {
        x = 0f;
        y = 0f;
        scale = getInitialScale();
    }

    public float getInitialScale() {
        return INITIAL_SCALE;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void postScale(float scaleDiff) {
        scale += scaleDiff;
    }

    public void postTranslate(float dx, float dy) {
        x += dx;
        y += dy;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
