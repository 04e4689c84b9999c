/*
 * Immutable integer width and height pair that compares by value, prints as width "x" height, and
 * converts to SizeF.
 */
package com.evtania.app.jni.compat;

/**
 * 整数尺寸（页面点数或像素）
 */
public class Size {
    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public SizeF toSizeF() {
        return new SizeF(width, height);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Size)) {
            return false;
        }
        Size other = (Size) obj;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Swaps the two 16-bit halves of width before the XOR with height, so swapped dimensions
        // rarely collide: Size(1,2) hashes to 65538 and Size(2,1) to 131073.
        return height ^ ((width << (Integer.SIZE / 2)) | (width >>> (Integer.SIZE / 2)));
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
