// Stands in for henley's ShadowLayout (not served): a frame around its child; the shadow is a
// plain background of the shadow colour under the child.
package com.henley.shadowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stands in for henley's ShadowLayout (not served): a frame around its child; the shadow colour
 * is kept and drawn as a plain background.
 */
public class ShadowLayout extends FrameLayout {
    private int shadowColor;

    public ShadowLayout(Context context) {
        super(context);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        setBackgroundColor(shadowColor);
    }

    public int getShadowColor() {
        return shadowColor;
    }
}
