/*
 * Turns raw touch events into single-tap callbacks: onTouch feeds every event to a
 * GestureDetector, and the detector's single-tap-up handler calls the subclass's onTap.
 */
package com.evtania.app.base.view.compat;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸监听：单击时调用 {@link #onTap()}
 */
public abstract class TapHideListener implements View.OnTouchListener {

    private final GestureDetector detector;

    public TapHideListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The value onTap returns tells the detector whether the tap-up was consumed.
                return onTap();
            }
        });
    }

    /**
     * @return true 表示已处理
     */
    public abstract boolean onTap();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The detector's result becomes the listener's result, so an event it does not consume
        // still reaches the view's own touch handling.
        return detector.onTouchEvent(event);
    }
}
