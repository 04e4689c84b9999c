/*
 * Reads its look from styled attributes with defaults, and takes its text either from the layout
 * or, when syncing, from WaterMarkManager. While attached it sits in WaterMarkManager's view list,
 * which is how the manager's setText reaches it. onDraw rotates the canvas about the centre and
 * stamps the line block in a grid wide enough to cover the whole view.
 */
package me.rendaria.x.ui.view.watermark;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Covers its area with its text, rotated by water_mark_degree and repeated every text block plus
 * water_mark_dx across and water_mark_dy down. Lines of a text ("\n") are aligned by
 * water_mark_align. With water_mark_sync the view shows the text set through WaterMarkManager.
 */
public class WaterMarkView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * An empty array means onDraw draws nothing.
     */
    private String[] lines = new String[0];
    private int align;
    private float degree;
    private int dx;
    private int dy;
    private boolean sync;

    public WaterMarkView(Context context) {
        this(context, null);
    }

    public WaterMarkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WaterMarkView);
        // 0 aligns lines left, 2 right, and any other value centres them.
        align = a.getInt(R.styleable.WaterMarkView_water_mark_align, 1);
        degree = a.getFloat(R.styleable.WaterMarkView_water_mark_degree, -30);
        dx = a.getDimensionPixelSize(R.styleable.WaterMarkView_water_mark_dx, 100);
        dy = a.getDimensionPixelSize(R.styleable.WaterMarkView_water_mark_dy, 240);
        sync = a.getBoolean(R.styleable.WaterMarkView_water_mark_sync, false);
        paint.setColor(a.getColor(R.styleable.WaterMarkView_water_mark_textColor, Color.argb(40, 0, 0, 0)));
        paint.setTextSize(a.getDimension(R.styleable.WaterMarkView_water_mark_textSize, 42));
        paint.setTypeface(a.getBoolean(R.styleable.WaterMarkView_water_mark_textBold, false) ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        String text = a.getString(R.styleable.WaterMarkView_water_mark_text);
        a.recycle();
        // A synced view starts with the manager's current text; if that is null it draws nothing
        // until a text arrives.
        setText(sync ? WaterMarkManager.text : text);
    }

    public void setText(String text) {
        // Trailing newlines are dropped by split: "A\nB\n" gives two lines.
        lines = text == null || text.isEmpty() ? new String[0] : text.split("\n");
        invalidate();
    }

    public void setSyncable(boolean sync) {
        // Turning sync off keeps the text now shown; turning it on replaces it at once.
        this.sync = sync;
        if (sync) {
            setText(WaterMarkManager.text);
        }
    }

    public boolean isSyncable() {
        return sync;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        WaterMarkManager.views.add(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        WaterMarkManager.views.remove(this);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (lines.length == 0) {
            return;
        }
        float blockWidth = 0;
        for (String line : lines) {
            blockWidth = Math.max(blockWidth, paint.measureText(line));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float blockHeight = lineHeight * lines.length;
        float stepX = blockWidth + dx;
        float stepY = blockHeight + dy;
        // Rotated about the middle, the tiles must cover the view's diagonal both ways.
        float reach = (float) Math.hypot(getWidth(), getHeight());
        canvas.save();
        canvas.rotate(degree, getWidth() / 2f, getHeight() / 2f);
        // E.g. a 1080 by 1920 view gives a reach of about 2203, so rows run from y -1243 to 3163
        // around the centre 960.
        for (float y = getHeight() / 2f - reach; y < getHeight() / 2f + reach; y += stepY) {
            for (float x = getWidth() / 2f - reach; x < getWidth() / 2f + reach; x += stepX) {
                for (int i = 0; i < lines.length; i++) {
                    float w = paint.measureText(lines[i]);
                    float lx = align == 0 ? x : align == 2 ? x + blockWidth - w : x + (blockWidth - w) / 2;
                    canvas.drawText(lines[i], lx, y + i * lineHeight - fm.ascent, paint);
                }
            }
        }
        canvas.restore();
    }
}
