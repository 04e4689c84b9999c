/*
 * Immutable rectangle given by origin x, y plus width and height. It can be built from four
 * numbers, copied from another box, or parsed from attribute text.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.utils.StringUtils;

public class OfdBoxImpl implements OfdBox {
    private final double height;
    private final double width;
    private final double x;
    private final double y;

    public OfdBoxImpl(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Copies the four values out of any box, so the result no longer depends on the source object.
     */
    OfdBoxImpl(OfdBox ofdBox) {
        this.x = ofdBox.getX();
        this.y = ofdBox.getY();
        this.width = ofdBox.getWidth();
        this.height = ofdBox.getHeight();
    }

    /**
     * Returns null for null text, or for text that does not yield exactly four numbers. The
     * numbers are taken in order as x, y, width and height.
     */
    static OfdBox parseBox(String text) {
        if (text != null) {
            double[] values = StringUtils.toDoubles(text);
            if (values.length == 4) {
                OfdBoxImpl ofdBoxImpl = new OfdBoxImpl(values[0], values[1], values[2], values[3]);
                return ofdBoxImpl;
            }
        }
        return null;
    }

    @Override
    public double getHeight() {
        return this.height;
    }

    @Override
    public double getWidth() {
        return this.width;
    }

    @Override
    public double getX() {
        return this.x;
    }

    @Override
    public double getY() {
        return this.y;
    }

    @Override
    public String toString() {
        // Prints the origin and size, then the far corner. For x=10, y=20, width=30, height=40 it
        // gives {10.0, 20.0, 30.0, 40.0; 40.0, 60.0}.
        return "{" + this.x + ", " + this.y + ", " + this.width + ", " + this.height + "; " + (this.x + this.width) + ", " + (this.y + this.height) + "}";
    }
}
