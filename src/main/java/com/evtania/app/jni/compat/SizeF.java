/*
 * Immutable float width and height pair that compares field by field, prints as width "x" height,
 * and converts to the integer Size.
 */
package com.evtania.app.jni.compat;

/**
 * 浮点尺寸
 */
public class SizeF {
    private final float width;
    private final float height;

    public SizeF(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public Size toSize() {
        // Each dimension is cast to int, which drops the fraction toward zero: 2.9 becomes 2, -1.5
        // becomes -1, and NaN becomes 0.
        return new Size((int) width, (int) height);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof SizeF)) {
            return false;
        }
        SizeF other = (SizeF) obj;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        return Float.floatToIntBits(width) ^ Float.floatToIntBits(height);
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
