/*
 * A floating action button that the user can drag. Every touch event goes to a
 * PDFUIDraggableSupport, which is configured with a Restriction. The restriction builds the safe
 * area and the snap positions from four margins (defaults 164 top and bottom, 150 left and right),
 * the button's size and the screen size from ScreenSizeUtils. Margins are plain fields read on
 * every check, so the setters take effect at the next touch. performClick is suppressed when the
 * drag support reports that an animation started, so releasing a drag does not also click. The
 * drag notifications are empty.
 */
package com.evtania.app.base.view.compat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.evtania.app.utils.ScreenSizeUtils;

public class DraggableFloatingActionButton extends FloatingActionButton implements PDFUIDraggableSupport.Draggable {

    private PDFUIDraggableSupport draggableSupport;

    private int topMargin = 164;
    private int leftMargin = 150;
    private int rightMargin = 150;
    private int bottomMargin = 164;
    /**
     * Field initializers run after the superclass constructor and before the constructor body, so
     * this is non-null when initDraggable hands it to the drag support. Alerts are turned off.
     */
    private PDFUIDraggableSupport.Restriction restriction = new PDFUIDraggableSupport.DefaultRestriction(this) {
        @Override
        public boolean alertEnabled() {
            return false;
        }

        @Override
        public boolean isXInSafeArea(MotionEvent motionEvent) {
            boolean xInSafeArea = false;
            float screenLeftEdge = getX();

            // X is safe when the left edge is at least leftMargin + width and at most screenWidth
            // - rightMargin. For example, width 56 on a 1080 px screen gives a safe range of 206
            // to 930.
            boolean xMinCondition = screenLeftEdge >= (getLeftMargin() + getWidth());
            boolean xMaxCondition = getX() <= ScreenSizeUtils.getScreenWidth() - getRightMargin();
            if (xMinCondition && xMaxCondition) {
                xInSafeArea = true;
            }

            return xInSafeArea;
        }

        @Override
        public boolean isYInSafeArea(MotionEvent motionEvent) {
            boolean yInSafeArea = false;
            float screenTopEdge = getY();

            boolean yMinCondition = screenTopEdge >= (getTopMargin() + getHeight());
            // Y is safe between topMargin + height and screenHeight - height - bottomMargin. For
            // example, height 56 on a 1920 px screen gives 220 to 1700.
            boolean yMaxCondition = getY() <= ScreenSizeUtils.getScreenHeight() - getHeight() - getBottomMargin();

            if (yMinCondition && yMaxCondition) {
                yInSafeArea = true;
            }

            return yInSafeArea;
        }

        @Override
        public float resampleX(float fromX, Position targetPosition) {
            float toX = getX();
            // LEFT snaps to leftMargin only when fromX is below it, and otherwise keeps the
            // current x, not fromX. RIGHT snaps to screenWidth - rightMargin - width when the
            // current x reaches the right limit, for example x 950 on 1080 px becomes 874, and
            // otherwise takes fromX. Other positions keep the current x.
            switch (targetPosition) {
                case LEFT:
                    if (fromX < getLeftMargin()) {
                        toX = getLeftMargin();
                    }
                    break;
                case RIGHT:
                    int screenWidth = ScreenSizeUtils.getScreenWidth();
                    if (toX >= (screenWidth - getRightMargin())) {
                        toX = screenWidth - getRightMargin() - getWidth();
                    } else {
                        toX = fromX;
                    }
                    break;
            }

            // The result is floored at 0.
            return Math.max(0, toX);
        }

        @Override
        public float resampleY(float fromY, Position targetPosition) {
            float toY = fromY;
            // TOP snaps to topMargin + height, for example 164 + 56 = 220. BOTTOM snaps to
            // screenHeight - bottomMargin - height. Any other position keeps fromY.
            switch (targetPosition) {
                case TOP:
                    toY = getTopMargin() + getHeight();
                    break;
                case BOTTOM:
                    toY = ScreenSizeUtils.getScreenHeight() - getBottomMargin() - getHeight();
                    break;
            }
            return toY;
        }
    };

    public DraggableFloatingActionButton(Context context) {
        super(context);
        this.initDraggable();
    }

    /**
     * Called from every constructor so that draggableSupport exists before the first touch event.
     */
    private void initDraggable() {
        draggableSupport = new PDFUIDraggableSupport(this);
        draggableSupport.setRestriction(restriction);
    }

    @Override
    public int getBottomMargin() {
        return bottomMargin;
    }

    @Override
    public int getLeftMargin() {
        return leftMargin;
    }

    @Override
    public int getRightMargin() {
        return rightMargin;
    }

    @Override
    public int getTopMargin() {
        return topMargin;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The drag support sees each event first, then default handling runs, so press states and
        // click detection still work.
        draggableSupport.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public void notifyDragStart() {

    }

    @Override
    public void notifyDragMove(boolean isIntersects) {

    }

    @Override
    public void notifyDragEnd() {

    }

    @Override
    public boolean performClick() {

        // Consulted on each click to decide whether the click follows a drag animation. This
        // method returns false in both cases.
        if (!draggableSupport.consumeAnimationStarted()) {
            super.performClick();
        }
        return false;
    }

    public void setBottomMargin(int bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    public void setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public DraggableFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initDraggable();
    }

    public DraggableFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initDraggable();
    }

}
