package com.evtania.app.base.view.compat;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * A touch listener that reports single taps (not drags or flings) through {@link #onTap()}.
 */
public abstract class TapHideListener implements View.OnTouchListener {

    private final GestureDetector detector;

    public TapHideListener(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onTap();
            }
        });
    }

    /**
     * @return <code>true</code> when the tap was handled
     */
    public abstract boolean onTap();

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
