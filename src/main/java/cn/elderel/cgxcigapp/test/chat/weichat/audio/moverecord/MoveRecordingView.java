/*
 * Draws a scrolling time ruler whose ticks slide leftward past a fixed dark centre line as time
 * goes on. start() runs a TimeAnimator that writes its elapsed milliseconds into currentTime and
 * triggers a redraw. onDraw works out tick positions from that value, with one tick per 200 ms and
 * ticks a twenty-second of the width apart. Whole seconds get long ticks labelled in seconds, and
 * ticks within 200 ms of the current time are left out. The single Paint has its colour changed
 * for each element, so every drawing step sets the colour it needs first.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.audio.moverecord;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

public class MoveRecordingView extends View {
    private Paint paint;
    private TimeAnimator animator;
    private long currentTime;

    public MoveRecordingView(Context context) {
        super(context);
    }

    public MoveRecordingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveRecordingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MoveRecordingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The paint exists only after layout inflation calls this method; until then onDraw
        // returns without drawing anything.
        paint = new TextPaint();
        paint.setColor(0xff111111);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dip2px(2));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(dip2px(12));
        CornerPathEffect effect = new CornerPathEffect(dip2px(2));
        paint.setPathEffect(effect);
    }


    /**
     * Rounds to the nearest pixel: 12 dp at density 1.5 gives 18 + 0.5 = 18.5, which truncates to
     * 18.
     */
    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {
            return;
        }

        if (getWidth() <= 0) {
            return;
        }

        // Twenty-two spacings fit across the width, so on a 440 px view ticks are 20 px apart and
        // each spacing stands for 200 ms.
        float lineDistance = 1f * getWidth() / 22;
        float initX = 1f * getWidth() / 2;
        // 最中间这一时刻的时间
        long time = currentTime - currentTime % 200;

        // time is currentTime rounded down to a multiple of 200 ms, and the ruler shifts left by
        // the part of the interval already elapsed. Example: width 440 and currentTime 1350 give
        // time 1200 and centerX = 220 - 150 * 20 / 200 = 205.
        float centerX = initX + 1f * (time - currentTime) * lineDistance / 200;

        {
            // 左边的
            // 最靠近中间的左边的一条时线起始时刻
            long currentCenterTime1 = time - 200;
            // Walks left from the tick before time until it passes the left edge; in the example
            // the 1000 ms tick at x 185 is drawn because 1000 is earlier than 1150.
            float currentX1 = centerX - lineDistance;
            while (currentX1 > 0) {
                if (currentCenterTime1 < currentTime - 200) {
                    drawLine(canvas, currentCenterTime1, currentX1);
                }
                currentX1 -= lineDistance;
                currentCenterTime1 -= 200;
            }
        }

        {
            // 右边的
            // 最靠近中间的右边的一条时线起始时刻
            long currentCenterTime1 = time;
            float currentX1 = centerX;
            while (currentX1 < getWidth()) {
                // 大于一定长度时，才能画
                if (currentCenterTime1 > currentTime + 200) {
                    // The right walk starts at the tick for time itself. In the example the 1200
                    // and 1400 ticks (x 205 and 225) are skipped and the first one drawn is 1600
                    // at x 285, which leaves a gap around the centre line.
                    drawLine(canvas, currentCenterTime1, currentX1);
                }
                currentX1 += lineDistance;
                currentCenterTime1 += 200;
            }
        }

        // drawLine leaves the paint in a tick colour, so it is set back to dark here for the
        // centre line and for the triangles that use the same paint.
        paint.setColor(0xff111111);
        canvas.drawLine(initX, 0, initX, getHeight(), paint);

        drawTriangle(canvas, lineDistance);
    }

    /**
     * Fills two small triangles at the bottom edge, each half a tick spacing wide. Their vertical
     * bases sit half a spacing either side of the centre line and their tips point outward, one
     * full spacing from it.
     */
    private void drawTriangle(Canvas canvas, float lineDistance) {
        // 左边的三角形
        float initX = 1f * getWidth() / 2;

        float lineHeightShort = getLineHeightShort();
        float width = lineDistance / 2;
        Path p = new Path();
        p.moveTo((initX - 2 * width), getHeight() - lineHeightShort / 2);
        p.lineTo((initX - width), getHeight() - lineHeightShort);
        p.lineTo((initX - width), getHeight());
        {
            p.close(); // 封闭
            canvas.drawPath(p, paint);
        }

        Path p1 = new Path();
        p1.moveTo((initX + 2 * width), getHeight() - lineHeightShort / 2);
        p1.lineTo((initX + width), getHeight() - lineHeightShort);
        p1.lineTo((initX + width), getHeight());
        {
            p1.close(); // 封闭
            canvas.drawPath(p1, paint);
        }
    }

    private void drawLine(Canvas canvas, long time, float currentX1) {
        // Division truncates toward zero, so -1000 gives -1 but -200 to -800 give 0. Those short
        // ticks therefore take the normal grey, and only ticks at or before -1000 ms count as
        // negative.
        int seconds = (int) (time / 1000);
        if (time % 1000 == 0) {

            // Negative whole-second ticks are labelled 0s and drawn in light grey instead of
            // showing a negative number.
            if (seconds < 0) {
                seconds = 0;
                paint.setColor(0xffcccccc);
            } else {
                paint.setColor(0xff111111);
            }
            canvas.drawLine(currentX1, getHeight() - getLineHeightLong(), currentX1, getHeight(), paint);
            // CENTER alignment centres the text horizontally. Subtracting half of descent plus
            // ascent from the midpoint of the space above a long tick centres it vertically.
            canvas.drawText(seconds + "s", currentX1,
                    (getHeight() - getLineHeightLong()) / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        } else {
            if (seconds < 0) {
                paint.setColor(0xffebebeb);
            } else {

                paint.setColor(0xffcccccc);
            }
            canvas.drawLine(currentX1, getHeight() - getLineHeightShort(), currentX1, getHeight(), paint);
        }
    }

    /**
     * Short ticks are a fifth of the view height and long ticks two fifths.
     */
    private float getLineHeightShort() {
        return 1f * getHeight() / 5;
    }

    private float getLineHeightLong() {
        return getLineHeightShort() * 2;
    }

    /**
     * A new TimeAnimator's total time starts again at zero, so each start draws the ruler from 0
     * s.
     */
    public void start() {
        if (animator != null) {
            animator.cancel();
        }
        animator = new TimeAnimator();
        animator.setTimeListener((animation, totalTime, deltaTime) -> {
            this.currentTime = totalTime;
            invalidate();
        });
        animator.start();
    }

    /**
     * Cancelling leaves currentTime unchanged, so the ruler freezes where it stopped.
     */
    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
    }
}
