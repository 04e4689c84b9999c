/*
 * Color with red, green, blue and alpha integer components, built from explicit values or parsed
 * from a text list of integers.
 */
package com.evtania.app.ofd.content;

import com.evtania.app.ofd.api.OfdColorObject;
import com.evtania.app.utils.StringUtils;

public class OfdColorObjectImpl implements OfdColorObject {
    private int alpha;
    private int blue;
    private int green;
    private int red;

    OfdColorObjectImpl(int red, int green, int blue, int alpha) {
        this.red = red;
        this.green = green;
        this.blue = blue;
        this.alpha = alpha;
    }

    /**
     * Parsed colors always get alpha 255. Only the first three numbers are used, so a fourth value
     * does not become alpha, and fewer than three leave all channels at 0.
     */
    OfdColorObjectImpl(String text) {
        this.alpha = 255;
        if (text != null) {
            int[] values = StringUtils.toInteger(text.trim());
            if (values.length > 2) {
                try {
                    this.red = values[0];
                    this.green = values[1];
                    this.blue = values[2];
                }
                catch (Exception exception) {
                    this.red = 0;
                    this.green = 0;
                    this.blue = 0;
                }
            }
        }
    }

    @Override
    public double[] assign() {
        // Scales each channel to 0–1 and drops alpha. For example, red 255, green 128, blue 0
        // gives {1.0, 0.50196…, 0.0}.
        return new double[]{this.red / 255.0, this.green / 255.0, this.blue / 255.0};
    }

    @Override
    public int getAlpha() {
        return this.alpha;
    }

    @Override
    public int getBlack() {
        return this.blue;
    }

    @Override
    public int getGreen() {
        return this.green;
    }

    @Override
    public int getRed() {
        return this.red;
    }

    @Override
    public String toString() {
        // For red 255, green 128, blue 0 parsed from text, this prints rgba(255, 128, 0, 255).
        return "rgba(" + this.red + ", " + this.green + ", " + this.blue + ", " + this.alpha + ")";
    }
}
