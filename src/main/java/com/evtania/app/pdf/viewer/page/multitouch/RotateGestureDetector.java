/*
 * Declares begin, update and end callbacks for a two-pointer rotation on top of the shared touch
 * dispatch. Both event hooks throw AbstractMethodError, so any touch event passed to this detector
 * ends in that error.
 */
package com.evtania.app.pdf.viewer.page.multitouch;

import android.view.MotionEvent;

public class RotateGestureDetector extends TwoPointerGestureDetector {

    public interface OnRotateGestureListener {

        boolean onRotate(RotateGestureDetector detector);

        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);

    }

    @Override
    protected void handleStartEvent(int action, MotionEvent event) {
        throw new AbstractMethodError();
    }

    @Override
    protected void handleInProgressEvent(int action, MotionEvent event) {
        throw new AbstractMethodError();
    }
}
