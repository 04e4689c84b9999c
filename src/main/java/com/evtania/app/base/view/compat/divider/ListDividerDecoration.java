/*
 * Draws a thin line after each RecyclerView item and reserves room for it. getItemOffsets reads
 * the orientation once from a LinearLayoutManager and pads each item on the right or bottom by the
 * divider width. onDraw then draws a line across the list at each child's trailing edge.
 */
package com.evtania.app.base.view.compat.divider;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;
    private int dividerWidth;
    /**
     * -1 means not yet known; until it is set, both methods use the vertical layout.
     */
    private int orientation = -1;

    public ListDividerDecoration(int color, int width) {
        paint = new Paint();
        paint.setColor(color);
        paint.setStrokeWidth(width);
        dividerWidth = width;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // Read only once, so a later change of the layout manager's orientation is not picked up.
        if (parent.getLayoutManager() instanceof LinearLayoutManager && orientation == -1) {
            orientation = ((LinearLayoutManager) parent.getLayoutManager()).getOrientation();
        }

        if (orientation == LinearLayoutManager.HORIZONTAL) {
            outRect.set(0, 0, dividerWidth, 0);
        } else {
            outRect.set(0, 0, 0, dividerWidth);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);

        float bottom, right, top, left;

        if(orientation == LinearLayoutManager.HORIZONTAL){

            top = parent.getPaddingTop();
            bottom = parent.getHeight() - parent.getPaddingBottom();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line runs at the child's right edge plus its margin, where getItemOffsets
                // reserved the space; the stroke is centred on that line.
                float left2 = child.getRight() + params.rightMargin;
                float right2 = left2;
                float x = left2;
                c.drawLine(x, top, right2, bottom, paint);
            }

        }else{

            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Same as the horizontal case, but the line spans the padded width at the child's
                // bottom edge plus its margin.
                float top2 = child.getBottom() + params.bottomMargin;
                float bottom2 = top2;
                float y = top2;
                c.drawLine(left, y, right, bottom2, paint);
            }

        }

    }
}
