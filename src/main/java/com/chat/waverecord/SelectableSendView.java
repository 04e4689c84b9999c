/*
 * Draws the send area as a large circle: its radius is four times the view height and it is
 * centered horizontally with its top near the top edge, so only its upper arc lies inside the
 * view. The circle is filled with a color that setPaintColor can change, and when selected it is
 * also outlined with a 6 dp light grey stroke.
 */
package com.chat.waverecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class SelectableSendView extends View {
    private static final String TAG = "SelectableSendView";
    private final Paint mPaintStroke = new Paint();
    private final Paint mPaintFill = new Paint();
    private Path path;
    /**
     * Ratio of the circle's radius to the view height.
     */
    private static final float radiant = 4.0f;
    private float strokeWidth;

    public SelectableSendView(Context context) {
        super(context);
        init();
    }

    public SelectableSendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectableSendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public SelectableSendView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        strokeWidth = dip(6);
        //init paint
        mPaintStroke.setAntiAlias(true);
        mPaintStroke.setStyle(Paint.Style.STROKE);
        mPaintStroke.setColor(Color.LTGRAY);
        mPaintStroke.setStrokeWidth(strokeWidth);

        mPaintFill.setAntiAlias(true);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.DKGRAY);
    }

    public float dip(float dpi) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return dpi * scale + 0.5f;
    }

    public void setPaintColor(int color){
        mPaintFill.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing before the view has a size, since the path is built from it.
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        // The path is built on the first draw with a size and reused afterwards.
        if (path == null) {
            path = new Path();
            // Center y is the radius plus half the stroke, so the circle's top sits strokeWidth/2
            // below the top edge and the stroke stays inside; e.g. height 50 gives radius 200 and
            // center y 200 + strokeWidth/2.
            path.addCircle(getWidth() / 2.0f, getHeight() * radiant + strokeWidth / 2, getHeight() * radiant, Path.Direction.CW);
        }
        // Selected adds the outline drawn over the fill; unselected draws the fill alone.
        if (isSelected()) {
            canvas.drawPath(path, mPaintFill);
            canvas.drawPath(path, mPaintStroke);
        } else {
            canvas.drawPath(path, mPaintFill);
        }
    }
}
