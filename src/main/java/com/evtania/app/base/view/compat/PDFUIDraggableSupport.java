/*
 * Lets a view be dragged with the finger and, on release, animates it back inside screen bounds.
 * The owner forwards touch events to onTouchEvent: the DOWN event records offsets in DragState,
 * MOVE events reposition the view and report whether it is outside the allowed area, and UP either
 * animates to the point a Restriction computes or ends the drag at once. The Draggable interface
 * is the only way this code reads or moves the view, and DefaultRestriction is installed unless
 * setRestriction replaces it.
 */
package com.evtania.app.base.view.compat;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;
import android.view.animation.OvershootInterpolator;

import com.evtania.app.utils.ScreenSizeUtils;
import com.evtania.app.utils.SystemHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class PDFUIDraggableSupport {

    private final DragState dragState = new DragState();
    private final Draggable draggable;
    private Restriction restriction = null;
    /**
     * Set after an animated release and cleared by consumeAnimationStarted, so the owner can tell
     * that a settle animation was launched.
     */
    private AtomicBoolean animationStarted = new AtomicBoolean(false);

    PDFUIDraggableSupport(Draggable pdfUIDraggable) {
        this.draggable = pdfUIDraggable;
        this.restriction = new DefaultRestriction(draggable);
    }

    public void onTouchEvent(MotionEvent evt) {

        switch (evt.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // The offset keeps the grab point fixed under the finger: a view at x=100 touched
                // at raw x=150 gives offsetX=-50, so a move to raw x=300 places it at 250.
                dragState.offsetX = draggable.getX() - evt.getRawX();
                dragState.offsetY = draggable.getY() - evt.getRawY();

                dragState.downRawX = evt.getRawX();
                dragState.downRawY = evt.getRawY();

                draggable.notifyDragStart();

                break;
            }

            case MotionEvent.ACTION_UP: {
                dragState.dx = (evt.getRawX() - dragState.downRawX);
                dragState.dy = (evt.getRawY() - dragState.downRawY);
                // Releases that moved less than 10 px on both axes count as taps and skip the
                // settle animation, as does a null restriction.
                if (restriction != null && (Math.abs(dragState.dx) >= 10 || Math.abs(dragState.dy) >= 10)) {
                    ViewPropertyAnimator viewPropertyAnimator = draggable.animate();
                    viewPropertyAnimator.setInterpolator(new OvershootInterpolator());
                    PointF restrictedPoint = restriction.restrict(evt);
                    viewPropertyAnimator
                            .x(restrictedPoint.x)
                            .y(restrictedPoint.y)
                            .setDuration(300)
                            .setStartDelay(100)
                            .setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    draggable.notifyDragEnd();
                                }
                            })
                            .start();
                    animationStarted.set(true);

                } else {
                    draggable.notifyDragEnd();
                }

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                // The stuck flag is true when either axis is outside the safe area.
                draggable.notifyDragMove(!(restriction.isXInSafeArea(evt) && restriction.isYInSafeArea(evt)));
                draggable.setX(evt.getRawX() + dragState.offsetX);
                draggable.setY(evt.getRawY() + dragState.offsetY);
                break;
            }

        }

    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    /**
     * Returns true once for each animated release, then false until the next one.
     */
    boolean consumeAnimationStarted() {
        if (animationStarted.get()) {
            animationStarted.set(false);
            return true;
        }
        return false;
    }

    /**
     * Everything the drag code needs from the dragged view: its position, size and margins, its
     * parent, an animator and the drag lifecycle callbacks.
     */
    public interface Draggable {

        ViewPropertyAnimator animate();

        void setX(float v);

        void setY(float v);

        ViewParent getParent();

        float getX();

        float getY();

        int getWidth();

        int getHeight();
        int getLeftMargin();
        int getRightMargin();
        int getTopMargin();
        int getBottomMargin();

        void notifyDragMove(boolean stuck);

        void notifyDragEnd();

        void notifyDragStart();

        Context getContext();
    }


    /**
     * Decides where a released view should settle; resampleX and resampleY let an implementation
     * snap a coordinate toward the named edge.
     */
    public interface Restriction {
        enum Position {
            LEFT, TOP, RIGHT, BOTTOM
        }

        Draggable getDraggable();

        float resampleX(float x, Position position);

        float resampleY(float y, Position position);

        PointF restrict(MotionEvent evt);

        boolean isXInSafeArea(MotionEvent evt);
        boolean isYInSafeArea(MotionEvent evt);

        boolean alertEnabled();
    }

    public static class DefaultRestriction implements Restriction {

        private final Draggable draggable;

        DefaultRestriction(Draggable draggable) {
            this.draggable = draggable;
        }

        /**
         * Passes 50 to SystemHelper.vibrate when alertEnabled is true, which DefaultRestriction
         * always returns.
         */
        private void alertUser() {
            if (alertEnabled()) {
                SystemHelper.vibrate(draggable.getContext(), 50);
            }
        }

        public boolean isXInSafeArea(MotionEvent evt){
            // Raw minus local coordinate; for an event in the view's own coordinates this is the
            // view's left edge on screen.
            int intX = (int) (evt.getRawX() - evt.getX());
            // Strict bounds: with screen width 1080, right margin 20 and width 200, x must lie
            // above the left margin and below 860.
            boolean xInSafeArea = (intX > draggable.getLeftMargin()) && (intX < ScreenSizeUtils.getScreenWidth() - draggable.getRightMargin() - draggable.getWidth());
            return xInSafeArea;
        }
        public boolean isYInSafeArea(MotionEvent evt){
            int intY = (int) (evt.getRawY() - evt.getY());
            // The top test uses the view's current Y, not the event, while the bottom test uses
            // screen height minus bottom margin and view height.
            boolean yInSafeArea = (draggable.getY() > 0) && (intY < ScreenSizeUtils.getScreenHeight() - draggable.getBottomMargin() - draggable.getHeight());
            return yInSafeArea;
        }

        @Override
        public PointF restrict(MotionEvent evt) {
            float W_RIGHT_MAX = ScreenSizeUtils.getScreenWidth();

            int intX = (int) (evt.getRawX() - evt.getX());
            int intY = (int) (evt.getRawY() - evt.getY());

            PointF restricted = new PointF();

            int xBoundMax = (int) W_RIGHT_MAX - draggable.getRightMargin() - draggable.getWidth();

            if(isXInSafeArea(evt)){
                // Inside the safe area, the screen half the left edge lies in picks the edge
                // passed to resampleX.
                if (intX <= W_RIGHT_MAX / 2f) {
                    restricted.x = resampleX(intX, Position.LEFT);
                } else {
                    if (isXBeyondRightEdge(intX)) {
                        restricted.x = xBoundMax;
                    } else {
                        restricted.x = resampleX(intX, Position.RIGHT);
                    }
                }
            } else{
                // Outside the safe area, anything left of the left margin resamples toward LEFT,
                // everything else toward RIGHT, and the user is alerted.
                if (intX < draggable.getLeftMargin()) {
                    restricted.x = resampleX(intX, Position.LEFT);
                } else {
                    restricted.x = resampleX(intX, Position.RIGHT);
                }
                alertUser();
            }
            if(isYInSafeArea(evt)){
                // A Y inside the safe area keeps the view's current Y.
                restricted.y = draggable.getY();
            } else{
                ViewParent parent = draggable.getParent();
                if (parent instanceof ViewGroup) {
                    int H_BOTTOM_MAX = ((ViewGroup) parent).getHeight();

                    // When the view's bottom plus bottom margin reaches the parent's height, it
                    // resamples toward BOTTOM, otherwise toward TOP.
                    if (H_BOTTOM_MAX <= draggable.getY() + draggable.getHeight() + draggable.getBottomMargin()) {
                        restricted.y = resampleY(intY, Position.BOTTOM);
                    } else {
                        restricted.y = resampleY(intY, Position.TOP);
                    }
                    alertUser();
                } else {
                    // Without a ViewGroup parent, a negative Y counts as above the top, and there
                    // is no alert.
                    if (draggable.getY() < 0) {
                        restricted.y = resampleY(intY, Position.TOP);
                    } else {
                        restricted.y = resampleY(intY, Position.BOTTOM);
                    }
                }
            }

            return restricted;
        }


        private boolean isXBeyondRightEdge(float x) {
            float W_RIGHT_MAX = ScreenSizeUtils.getScreenWidth();
            float xBoundMax = W_RIGHT_MAX - draggable.getWidth() - draggable.getRightMargin();
            return x > xBoundMax ? true : false;
        }

        @Override
        public Draggable getDraggable() {
            return null;
        }

        @Override
        public float resampleX(float x, Position position) {
            // The default resampling is the identity, so DefaultRestriction settles at the
            // computed edge position unchanged.
            return x;
        }

        @Override
        public float resampleY(float y, Position position) {
            return y;
        }


        @Override
        public boolean alertEnabled() {
            return true;
        }
    }

    /**
     * Per-gesture values: offsets and down positions come from ACTION_DOWN, and dx and dy from
     * ACTION_UP.
     */
    public static class DragState {
        public float downRawY;
        public float offsetY;
        public float offsetX;
        public float downRawX;
        public float dx;
        public float dy;
    }

}
