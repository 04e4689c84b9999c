/*
 * Holds a view's scale, center point and orientation as an immutable, serializable snapshot; the
 * transient PointF is dropped on serialization, so centerXY keeps the coordinates.
 */
package com.evtania.app.subscaleview;

import android.graphics.PointF;

import java.io.Serializable;

/**
 * Wraps the state of an image view: its scale, center point and orientation.
 */
public class ImageViewState implements Serializable {

    private final float scale;
    private final transient PointF center;
    private final float[] centerXY;
    private final int orientation;

    public ImageViewState(float scale, PointF center, int orientation) {
        this.scale = scale;
        this.center = center;
        this.centerXY = center == null ? null : new float[]{center.x, center.y};
        this.orientation = orientation;
    }

    public PointF getCenter() {
        // After deserialization center is null, so a new PointF is rebuilt from the saved
        // coordinates; a null center at construction stays null.
        if (center == null && centerXY != null) {
            return new PointF(centerXY[0], centerXY[1]);
        }
        return center;
    }

    public int getOrientation() {
        return orientation;
    }

    public float getScale() {
        return scale;
    }
}
