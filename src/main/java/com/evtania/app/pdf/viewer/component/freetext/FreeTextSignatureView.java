/*
 * A text view that paints a centred preview of a short text, optionally with a smaller
 * current-time stamp below it and a rounded border around both, and can export that preview as a
 * cropped bitmap. Setters store the text, colour, size and flags in fields and then invalidate.
 * onDraw recomputes the whole layout from the canvas clip bounds on every pass. getDemoTextBitmap
 * draws the view into an offscreen bitmap on the calling thread, crops it in an AsyncTask and
 * reports back on the main thread. The timestamp string is regenerated on each draw with the stamp
 * enabled, so its getter returns the time of the last such draw.
 */
package com.evtania.app.pdf.viewer.component.freetext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.evtania.app.support.callback.ResultCallback;
import com.evtania.app.utils.BitmapUtils;
import com.evtania.app.utils.UIHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FreeTextSignatureView extends AppCompatTextView {
    public static float PADDING = 16f;

    private boolean mDrawBorder = true;
    private boolean mDrawTimestamp = true;
    private String mDemoText = "同意";
    private int mDemoTextSize = UIHelper.convertDpToPx(32);
    /**
     * Base border padding in px. Every border offset multiplies it by mDemoTextSizeGapIndex.
     */
    private int mDemoTextGapFixed = UIHelper.convertDpToPx(4);
    private int mDemoTextColor = Color.DKGRAY;
    /**
     * Stays as initialised until a draw with the timestamp enabled overwrites it.
     */
    private String mDemoTextTimeStamp = "";
    /**
     * Always at least 1, because setDemoTextSize raises smaller values to 1.
     */
    private int mDemoTextSizeGapIndex = 1;

    private Rect textBounds = new Rect();
    private RectF borderRect = new RectF();
    /**
     * A single Paint is shared by the text, the stamp and the border. Each draw changes its style,
     * size and stroke, so drawFreeText resets them at the start of every pass.
     */
    private android.graphics.Paint mPaint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);

    public FreeTextSignatureView(Context context) {
        super(context);
        initPaint();
    }

    public FreeTextSignatureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FreeTextSignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Seeds the paint with the field defaults; drawFreeText sets the same values again before each
     * draw.
     */
    private void initPaint() {
        mPaint.setColor(mDemoTextColor);
        mPaint.setTextSize(mDemoTextSize);
    }

    private void drawFreeText(Canvas canvas) {
        textBounds = new Rect();
        canvas.getClipBounds(textBounds);
        // W and H are read here because the getTextBounds call below overwrites textBounds with
        // glyph bounds.
        final int H = textBounds.height();
        final int W = textBounds.width();

        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setColor(mDemoTextColor);
        mPaint.setTextSize(mDemoTextSize);
        mPaint.setStrokeWidth(1.5f);

        mPaint.getTextBounds(mDemoText, 0, mDemoText.length(), textBounds);
        final float textWidth = textBounds.width();
        final float textHeight = textBounds.height();
        // The text is centred on the canvas, and y is the baseline passed to drawText. For
        // example, W=400, H=200 and a text 100 wide and 40 tall give x=150 and y=80.
        float x = (W / 2f) - (textWidth / 2f);
        float y = (H / 2f) - (textHeight / 2f);

        // With gap g and index i, the border runs from x−g·i to x+w+2g·i horizontally, and from
        // y+2g·i to y−h−g·i vertically. For example, g=8, i=2, x=150 and w=100 give left 134 and
        // right 282.
        borderRect = new RectF(x - mDemoTextGapFixed * mDemoTextSizeGapIndex,
                y + 2 * mDemoTextGapFixed * mDemoTextSizeGapIndex,
                x + textWidth + 2 * mDemoTextGapFixed * mDemoTextSizeGapIndex,
                y - textHeight - mDemoTextGapFixed * mDemoTextSizeGapIndex);

        canvas.drawText(mDemoText, x, y, mPaint);

        if (isDrawTimestamp()) {

            // The stamp uses 60% of the main size, so 32 px text gives a 19.2 px stamp. The next
            // draw restores the full size.
            mPaint.setTextSize(mDemoTextSize * 0.6f);
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date date = new Date();
            mDemoTextTimeStamp = dateFormat.format(date);
            mPaint.getTextBounds(mDemoTextTimeStamp, 0, mDemoTextTimeStamp.length(), textBounds);
            final float curStampTextWidth = textBounds.width();
            final float curStampTextHeight = textBounds.height();
            float sx = (W / 2f) - (curStampTextWidth / 2f);
            // The stamp's baseline sits two stamp-heights below the main baseline. A 12 px tall
            // stamp under y=80 gives sy=104.
            float sy = y + 2f * curStampTextHeight;
            canvas.drawText(mDemoTextTimeStamp, sx, sy, mPaint);
            RectF stampBorderRect = new RectF(sx - mDemoTextGapFixed * mDemoTextSizeGapIndex,
                    sy + 2 * mDemoTextGapFixed * mDemoTextSizeGapIndex,
                    sx + curStampTextWidth + 2 * mDemoTextGapFixed * mDemoTextSizeGapIndex,
                    sy - curStampTextHeight - mDemoTextGapFixed * mDemoTextSizeGapIndex);
            //调整时间戳后，需要同时调整矩形选区
            borderRect.left = Math.max(0, Math.min(borderRect.left, stampBorderRect.left));
            // Left and top are kept at 0 or more. Right is capped at W−left and bottom at H−top,
            // which keeps the right margin at least as wide as the left one. For example, with
            // W=400 and left=134, right is capped at 266.
            borderRect.top = Math.max(0, Math.max(borderRect.top, stampBorderRect.top));
            borderRect.right = Math.max(borderRect.right, stampBorderRect.right);
            borderRect.right = Math.min(borderRect.right, W - borderRect.left);
            borderRect.bottom = Math.min(borderRect.bottom, stampBorderRect.bottom);
            borderRect.bottom = Math.min(borderRect.bottom, H - borderRect.top);
        }

        if (isDrawBorder()) {
            // The style switches to stroke only, so the border outlines the text instead of
            // filling over it; the corner radius is 8 px.
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4f);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStrokeJoin(Paint.Join.BEVEL);
            canvas.drawRoundRect(borderRect, 8, 8, mPaint);
        }
    }

    public String getDemoText() {
        return mDemoText;
    }

    public void getDemoTextBitmap(final ResultCallback<Bitmap> callback) {
        if (callback == null) {
            return;
        }
        // Bitmap.createBitmap throws when the width or height is 0, so call this only after the
        // view has been laid out.
        Bitmap demoBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(demoBitmap);
        this.draw(c);
        // Detaches the bitmap from the canvas before the bitmap is handed to the background
        // thread.
        c.setBitmap(null);
        new AsyncTask<Bitmap, Void, BitmapUtils.CropResult>() {
            @Override
            protected BitmapUtils.CropResult doInBackground(Bitmap... args) {
                if (args.length > 0) {
                    Bitmap bitmap = args[0];
                    if (bitmap != null && !bitmap.isRecycled()) {
                        // Cropping runs off the main thread. A missing or recycled bitmap yields
                        // null, which onPostExecute reports through error(null).
                        return BitmapUtils.cropBorderColor( "生成文字批注",bitmap, 0, false);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(BitmapUtils.CropResult cropped) {
                if (cropped != null) {
                    Bitmap croppedBitmap = cropped.bitmap;
                    // onPostExecute runs on the main thread, so the callback may touch views
                    // directly.
                    callback.callback(croppedBitmap);
                } else {
                    callback.error(null);
                }
            }
        }.execute(demoBitmap);
    }

    public int getDemoTextColor() {
        return mDemoTextColor;
    }

    public int getDemoTextSize() {
        return mDemoTextSize;
    }

    public String getDemoTextTimeStamp() {
        return mDemoTextTimeStamp;
    }

    public boolean isDrawBorder() {
        return mDrawBorder;
    }

    public boolean isDrawTimestamp() {
        return mDrawTimestamp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The superclass draws the TextView's own content first, and the preview is painted over
        // it.
        super.onDraw(canvas);
        drawFreeText(canvas);
    }

    public void setDemoText(String demoText) {
        this.mDemoText = demoText;
        invalidate();
    }

    public void setDemoTextColor(int demoTextColor) {
        this.mDemoTextColor = demoTextColor;
        invalidate();
    }

    public void setDemoTextSize(int demoTextSize, int textSizeIndex) {
        // The bounds are in px. A value outside 12 to 200 is ignored without notice, leaving both
        // the size and the gap index unchanged.
        if (demoTextSize < 12 || demoTextSize > 200) {
            return;
        }
        this.mDemoTextSizeGapIndex = Math.max(textSizeIndex, 1);
        this.mDemoTextSize = demoTextSize;
        invalidate();
    }

    public void setDemoTypeface(Typeface typeface) {
        // The paint changes without invalidating, so the new typeface shows on the next redraw.
        mPaint.setTypeface(typeface);
    }

    public void setDrawBorder(boolean drawBorder) {
        mDrawBorder = drawBorder;
        invalidate();
    }

    public void setDrawTimestamp(boolean drawTimestamp) {
        mDrawTimestamp = drawTimestamp;
        invalidate();
    }
}
