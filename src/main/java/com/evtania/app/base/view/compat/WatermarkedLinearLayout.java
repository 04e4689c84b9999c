/*
 * Adds setWatermark, which registers a global layout listener on the view tree while it is alive.
 * On each layout pass with positive measured width and height, the listener allocates an ARGB_8888
 * bitmap of that size and clears it to transparent on a new canvas.
 */
package com.evtania.app.base.view.compat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

public class WatermarkedLinearLayout extends LinearLayout {
    public WatermarkedLinearLayout(Context context) {
        super(context);
    }

    public WatermarkedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatermarkedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WatermarkedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setWatermark(final Bitmap watermark) {
        ViewTreeObserver vto = getViewTreeObserver();
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Before the first measure, width or height is zero, and createBitmap needs
                    // positive sizes.
                    if (getMeasuredWidth() <= 0 || getMeasuredHeight() <= 0) {
                        return;
                    }
                    Bitmap bm = Bitmap.createBitmap(getMeasuredWidth(), getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(bm);
                    canvas.drawColor(Color.TRANSPARENT);
                }
            });
        }
    }
}
