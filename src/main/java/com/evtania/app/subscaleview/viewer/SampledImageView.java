/*
 * Extends the subsampling image view so that a confirmed single tap goes to an optional callback.
 * Both constructors install a touch listener that passes every event to a gesture detector. The
 * callback is read at tap time, so it can be set or replaced at any moment.
 */
package com.evtania.app.subscaleview.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

public class SampledImageView extends SubsamplingScaleImageView {

    private OnTapCallback mTapCallback;

    private void initialise(Context context) {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mTouchGestureDetector.onTouchEvent(event);
            }
        });
    }

    /**
     * Field initialisers run after the super constructor, so getContext() works here and the
     * detector exists before initialise sets the listener.
     */
    private GestureDetector mTouchGestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mTapCallback != null) {
                return mTapCallback.onSingleTapConfirmed(e);
            } else {
                return super.onSingleTapConfirmed(e);
            }
        }
    });

    public void setTapCallback(OnTapCallback callback) {
        this.mTapCallback = callback;
    }

    public interface OnTapCallback {
        boolean onSingleTapConfirmed(MotionEvent event);
    }

    public SampledImageView(Context context, AttributeSet attr) {
        super(context, attr);
        initialise(context);
    }

    public SampledImageView(Context context) {
        super(context);
        initialise(context);
    }
}
