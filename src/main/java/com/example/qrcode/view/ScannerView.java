/*
 * Draws the scanning overlay on each onDraw: dims the four areas outside a frame rectangle, marks
 * its corners, draws a scan line inside it and a tip below it. setFrame sets the frame's size and
 * top, and zero values fall back to defaults worked out from the view's own size. Each draw moves
 * the scan line and schedules the next draw, so the view animates while it is shown.
 */
package com.example.qrcode.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.example.qrcode.R;

/**
 * The scan frame over the camera picture: the outside dimmed, green corners, a moving scan line
 * and a tip under the frame.
 */
public class ScannerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect frame = new Rect();
    private int frameWidth;
    private int frameHeight;
    private int frameTop;
    private int lineOffset;

    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Frame size and its distance from the top, in pixels; 0 takes a default. */
    public void setFrame(int width, int height, int top) {
        frameWidth = width;
        frameHeight = height;
        frameTop = top;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Resources res = getResources();
        // Defaults: width is 9/16 of the view width, height equals width, and the frame is centred
        // vertically; for a 1080x1920 view, w=607, h=607, top=656, giving left 236 and right 843.
        int w = frameWidth > 0 ? frameWidth : getWidth() * 9 / 16;
        int h = frameHeight > 0 ? frameHeight : w;
        int top = frameTop > 0 ? frameTop : (getHeight() - h) / 2;
        frame.set((getWidth() - w) / 2, top, (getWidth() + w) / 2, top + h);

        paint.setColor(res.getColor(R.color.scan_view_bg, null));
        // The four dim rectangles (above, left, right, below) cover everything outside the frame
        // and leave it clear.
        canvas.drawRect(0, 0, getWidth(), frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), paint);

        int thick = res.getDimensionPixelSize(R.dimen.scanner_view_corner_thick);
        int len = res.getDimensionPixelSize(R.dimen.scanner_view_corner_width);
        paint.setColor(res.getColor(R.color.scan_frame_green_color, null));
        // Each corner is two bars of length len and thickness thick: one along the top or bottom
        // edge, one along the side.
        canvas.drawRect(frame.left, frame.top, frame.left + len, frame.top + thick, paint);
        canvas.drawRect(frame.left, frame.top, frame.left + thick, frame.top + len, paint);
        canvas.drawRect(frame.right - len, frame.top, frame.right, frame.top + thick, paint);
        canvas.drawRect(frame.right - thick, frame.top, frame.right, frame.top + len, paint);
        canvas.drawRect(frame.left, frame.bottom - thick, frame.left + len, frame.bottom, paint);
        canvas.drawRect(frame.left, frame.bottom - len, frame.left + thick, frame.bottom, paint);
        canvas.drawRect(frame.right - len, frame.bottom - thick, frame.right, frame.bottom, paint);
        canvas.drawRect(frame.right - thick, frame.bottom - len, frame.right, frame.bottom, paint);

        paint.setColor(res.getColor(R.color.scan_line_color, null));
        int lineY = frame.top + lineOffset;
        // The line starts and ends inside the corner bars' thickness.
        canvas.drawRect(frame.left + thick, lineY, frame.right - thick,
                lineY + res.getDimensionPixelSize(R.dimen.scanner_view_focus_line_thick), paint);
        lineOffset = (lineOffset + 8) % Math.max(1, h);

        paint.setColor(res.getColor(R.color.scan_view_tip_color, null));
        paint.setTextSize(res.getDimension(R.dimen.scanner_view_tip_size));
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(res.getString(R.string.scanner_view_tip_text), getWidth() / 2f,
                frame.bottom + res.getDimension(R.dimen.scanner_view_tip_top), paint);

        // About every 20 ms, so the line moves 8 px in each step.
        postInvalidateDelayed(20);
    }
}
