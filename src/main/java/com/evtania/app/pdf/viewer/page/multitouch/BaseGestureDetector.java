/*
 * Routes each touch event to one of two subclass hooks, depending on whether a gesture is in
 * progress. It keeps copies of the previous and current events, with their pressures, for
 * subclasses to compare. Subclasses set inProgress to switch branches, and resetState recycles
 * both stored copies and clears it. updateEvents reads prevEvent, so a subclass must store a
 * previous event before its first call.
 */
package com.evtania.app.pdf.viewer.page.multitouch;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector {

    protected boolean inProgress;

    protected MotionEvent prevEvent;

    protected MotionEvent currEvent;

    protected float currPressure;

    protected float prevPressure;

    public BaseGestureDetector(Context context) {
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Masking strips the pointer-index bits, so a second finger going down yields
        // ACTION_POINTER_DOWN whatever its index.
        final int actionCode = (event.getAction() & MotionEvent.ACTION_MASK);

        if (!inProgress) {
            handleStartEvent(actionCode, event);
        } else {
            handleInProgressEvent(actionCode, event);
        }
        return true;
    }

    protected abstract void handleInProgressEvent(int action, MotionEvent event);

    protected abstract void handleStartEvent(int action, MotionEvent event);

    protected void updateEvents(MotionEvent event) {
        final MotionEvent prevEvent = this.prevEvent;

        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;

        }
        currEvent = MotionEvent.obtain(event);

        final long ts = event.getEventTime();
        final long pts = prevEvent.getEventTime();
        currPressure = event.getPressure(event.getActionIndex());

        final int index = prevEvent.getActionIndex();
        prevPressure = prevEvent.getPressure(index);
    }

    protected void resetState() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;

        }
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        inProgress = false;
    }

}
