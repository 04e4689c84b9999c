/*
 * Entity whose bitmap is rendered from a TextLayer's text and Font. The constructor and each later
 * refresh call rebuild that bitmap. The base class then scales and positions it through the same
 * layer.
 */
package com.evtania.app.pdf.viewer.page.widget.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.evtania.app.pdf.viewer.page.model.Font;
import com.evtania.app.pdf.viewer.page.model.TextLayer;
import com.evtania.app.pdf.viewer.page.util.FontProvider;

/**
 * 文字批注：把文字画成位图，字号为视图宽度乘以 {@link Font#getSize()}
 */
public class TextNoteAnnotation extends LayeredEntity {

    private final FontProvider fontProvider;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;

    public TextNoteAnnotation(TextLayer textLayer, int canvasWidth, int canvasHeight, FontProvider fontProvider) {
        super(textLayer, canvasWidth, canvasHeight);
        this.fontProvider = fontProvider;
        refresh();
    }

    public TextLayer getTextLayer() {
        return (TextLayer) layer;
    }

    /**
     * 批注外观，即当前文字位图
     */
    public Bitmap getAppearance() {
        return bitmap;
    }

    /**
     * 文字或样式改变后重画位图
     */
    public void refresh() {
        TextLayer textLayer = getTextLayer();
        Font font = textLayer.getFont();
        String text = textLayer.getText() == null ? "" : textLayer.getText();
        Typeface typeface = font.getTypeface();
        // When a provider exists, a font name takes precedence over the typeface stored in the
        // Font.
        if (font.getFontName() != null && fontProvider != null) {
            typeface = fontProvider.getTypeface(font.getFontName());
        }
        textPaint.setTypeface(typeface);
        textPaint.setColor(font.getColor());
        // Size is a fraction of canvas width, with a floor of 1 pixel: 0.05 on a 1080-wide canvas
        // gives 54.
        textPaint.setTextSize(Math.max(1f, font.getSize() * canvasWidth));
        Rect bounds = new Rect();
        textPaint.getTextBounds(text, 0, Math.max(0, text.length()), bounds);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Width follows the advance width and height follows the ascent-to-descent span, each at
        // least 1, so an empty string still yields a 1×1 bitmap.
        int width = Math.max(1, (int) Math.ceil(textPaint.measureText(text)));
        int height = Math.max(1, (int) Math.ceil(fm.descent - fm.ascent));
        Bitmap newBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Ascent is negative, so y = -ascent places the baseline low enough that the tallest
        // glyphs start at the top edge.
        new Canvas(newBitmap).drawText(text, 0, -fm.ascent, textPaint);
        // The new bitmap is installed before the old one is recycled, so the field never refers to
        // a recycled bitmap.
        Bitmap old = bitmap;
        bitmap = newBitmap;
        if (old != null && !old.isRecycled()) {
            old.recycle();
        }
    }

    @Override
    public int getWidth() {
        return bitmap == null ? 0 : bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap == null ? 0 : bitmap.getHeight();
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void release() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
