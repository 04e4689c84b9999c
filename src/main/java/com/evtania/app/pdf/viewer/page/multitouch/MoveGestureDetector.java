/*
 * Tracks a drag as the movement of the average position of all pointers and reports it to a
 * listener. A down stores a copy as the reference event. The next move asks the listener whether
 * to begin, and later moves measure the centroid shift from the reference. The reference only
 * advances when the listener accepts a move, so a rejected move's shift is carried into the next
 * delta. Up or cancel notifies the listener and clears the stored events.
 */
package com.evtania.app.pdf.viewer.page.multitouch;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

public class MoveGestureDetector extends BaseGestureDetector {

    private final OnMoveGestureListener listener;

    private PointF currentCenter;

    private PointF previousCenter;

    private PointF totalDelta = new PointF();

    private PointF moveDelta = new PointF();

    private static final PointF ZERO_POINT = new PointF();

    public abstract static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        @Override
        public void onMoveEnd(MoveGestureDetector rotateDetector) {
        }

        @Override
        public boolean onMoveBegin(MoveGestureDetector rotateDetector) {
            return true;
        }
    }

    public interface OnMoveGestureListener {

        boolean onMove(MoveGestureDetector detector);

        boolean onMoveBegin(MoveGestureDetector detector);

        void onMoveEnd(MoveGestureDetector detector);
    }

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * For example, pointers at (0,0) and (10,20) give a centre of (5,10).
     */
    private PointF computeCenter(MotionEvent event) {
        final int pointCount = event.getPointerCount();
        float cx = 0, cy = 0;
        for (int i = 0; i < pointCount; i++) {
            cx += event.getX(i);
            cy += event.getY(i);
        }
        return new PointF(cx / pointCount, cy / pointCount);
    }

    @Override
    protected void handleStartEvent(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                resetState();
                prevEvent = MotionEvent.obtain(event);
                updateEvents(event);
                break;

            case MotionEvent.ACTION_MOVE:
                // No delta is computed on this first move; it only decides whether the gesture
                // starts.
                inProgress = listener.onMoveBegin(this);
                break;

            default:
                break;
        }
    }

    @Override
    protected void handleInProgressEvent(int action, MotionEvent event) {
        switch (action) {
            case MotionEvent.ACTION_MOVE: {
                updateEvents(event);

                // A move is skipped when the ratio of current to reference pressure is 0.67 or
                // less, e.g. 0.5/0.8 = 0.625 fails and 0.6/0.8 = 0.75 passes.
                final float prevCurrRatio = currPressure / prevPressure;

                final float threshold = 0.67f;
                if (prevCurrRatio > threshold && listener.onMove(this)) {
                    prevEvent.recycle();
                    prevEvent = MotionEvent.obtain(event);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                listener.onMoveEnd(this);
                resetState();
                break;
            }

            default:
                break;
        }
    }

    @Override
    protected void updateEvents(MotionEvent event) {
        super.updateEvents(event);

        final MotionEvent prevEvent = this.prevEvent;
        currentCenter = computeCenter(event);
        previousCenter = computeCenter(prevEvent);
        final PointF delta;
        // A change in pointer count shifts the centroid without any drag, so that step reports
        // zero. For example, fingers at x 0 and 10 reduced to the one at 0 would otherwise give a
        // move of 5.
        if (prevEvent.getPointerCount() != event.getPointerCount()) {
            delta = ZERO_POINT;
        } else {
            delta = new PointF((currentCenter.x - previousCenter.x), (currentCenter.y - previousCenter.y));
        }
        moveDelta = delta;
        totalDelta.x += delta.x;
        totalDelta.y += delta.y;
    }

    public PointF getMoveDelta() {
        return moveDelta;
    }
}
