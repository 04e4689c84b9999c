/*
 * Draws ink by stamping a tinted brush bitmap along the smoothed path, reusing BaseInkTool's touch
 * handling, smoothing and widths. loadBrush builds a copy of the brush resource in the paint's RGB
 * colour, shaped by the resource's alpha, and setupPaint rebuilds it for a new paint. smoothPoint
 * lowers each interpolated point's alpha, and drawSegment stamps squares between lastDrawn and the
 * new point at that alpha.
 */
package com.evtania.app.pdf.viewer.page.ink;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evtania.app.R;

/**
 * 笔刷笔迹工具
 * <p>使用笔刷位图绘制笔迹，并根据压力调整笔迹透明度。</p>
 */
public class BrushInkTool extends BaseInkTool {
    /**
     * 笔刷基础位图
     */
    private Bitmap brushBitmap;
    /**
     * 印章区域矩形
     */
    private RectF dabRect = new RectF();
    /**
     * 源矩形
     */
    private Rect src = new Rect();

    public BrushInkTool(Context context, Paint paint) {
        super(context, paint);
        loadBrush(context, paint);
        // setFlags replaces the paint's existing flags with bitmap filtering and anti-aliasing so
        // scaled stamps are smoothed; a paint given later to setupPaint does not get these flags.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * 笔迹平滑
     * <p>基于压力配置笔迹透明度。</p>
     *
     * @param target 缓冲区中的一个笔迹点
     * @return 经过平滑处理的笔迹点
     */
    @Override
    protected InkPoint smoothPoint(final InkPoint target) {
        // 将压力限制在 0.5~0.65 之间，作为 alpha 的缩放系数
        float alpha = target.pressure;
        // Points from continueStroke come from CurveSmoother.pointAt, which sets pressure to 0, so
        // they clamp to 0.5 and alpha 255 becomes 128 after rounding.
        if (alpha < 0.5f) {
            alpha = 0.5f;
        } else if (alpha > 0.65f) {
            alpha = 0.65f;
        }
        target.alpha = Math.min(255, Math.round(target.alpha * alpha));
        return target;
    }

    /**
     * 在两个笔迹点之间绘制笔迹
     *
     * @param canvas 目标画布
     * @param point1 笔迹点 1
     * @param paint  画笔对象
     */
    @Override
    protected void drawSegment(Canvas canvas, InkPoint point1, Paint paint) {
        InkPoint point0 = lastDrawn;
        // 绘制前一个笔迹点（上一次绘制）到当前笔迹点（point1）之间的笔迹
        drawBrushStamps(canvas, point0.x, point0.y, point0.width, point1.x, point1.y, point1.width, point1.alpha, paint);
    }

    @Override
    public void setupPaint(Paint paint) {
        super.setupPaint(paint);
        Context context = getContext();
        if (context != null) {
            // Without a context the bitmap keeps the previous colour.
            loadBrush(context, paint);
        }
    }

    /**
     * 加载笔迹位图
     *
     * @param context 上下文对象
     * @param paint   画笔对象
     */
    private void loadBrush(Context context, Paint paint) {
        Bitmap b = BitmapFactory.decodeResource(
                context.getResources(), R.drawable.mosdk_brush);
        // 创建一个与笔刷尺寸相同的空白位图
        // 并使用指定的颜色填充
        brushBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        // Color.rgb makes the fill opaque, so the paint's own alpha is not baked into the bitmap.
        brushBitmap.eraseColor(Color.rgb(Color.red(paint.getColor()), Color.green(paint.getColor()), Color.blue(paint.getColor())));
        Canvas canvas = new Canvas();
        canvas.setBitmap(brushBitmap);
        Paint pt = new Paint();
        // DST_IN keeps the fill colour only where the brush image has alpha, scaled by it, which
        // gives the brush shape in the paint's colour.
        pt.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawBitmap(b, 0, 0, pt);

        // 源区域取笔刷位图左上角的四分之一
        src.set(0, 0, brushBitmap.getWidth() / 4, brushBitmap.getHeight() / 4);
    }

    /**
     * 绘制两个笔迹点之间的印章
     *
     * @param canvas      目标画布
     * @param x0          第一个笔迹点的 x 坐标
     * @param y0          第一个笔迹点的 y 坐标
     * @param width1      第一个笔迹点的宽度
     * @param x           第二个笔迹点的 x 坐标
     * @param y           第二个笔迹点的 y 坐标
     * @param width       第二个笔迹点的宽度
     * @param alpha       笔迹 alpha 值
     * @param brushPaint  画笔对象
     */
    private void drawBrushStamps(Canvas canvas, double x0, double y0, double width1, double x, double y, double width, int alpha, Paint brushPaint) {

        // 按画笔宽度决定印章间距

        float penWidth = (brushPaint.getStrokeWidth() < 6) ? 1 : (brushPaint.getStrokeWidth() > 60 ? 3 : 2);
        // Stamp spacing is 1 px under width 6, 3 px over 60, else 2 px: a 10-px segment at width
        // 20 gives 10/2 + 1 = 6 stamps.
        int stamps = (int) (Math.hypot(x0 - x, y0 - y) / penWidth) + 1;

        double step_x = (x - x0) / stamps;
        double step_y = (y - y0) / stamps;

        // 印章宽度从第一个点的宽度逐步过渡到第二个点的宽度
        double dstWidth = width1;
        double step_width = (width - width1) / stamps;

        // The paint is shared with the caller, so its alpha is saved and restored after the
        // stamps.
        int oldAlpha = brushPaint.getAlpha();
        brushPaint.setAlpha(alpha);
        for (int i = 0; i < stamps; i++) {

            {
                // 宽度不小于 1.5
                if (dstWidth < 1.5) {
                    // Widths below 1.5, such as a finger stroke tapering to 0 at its end, are
                    // raised so every stamp stays visible.
                    dstWidth = 1.5;
                }
            }

            { // 以当前点为中心绘制正方形印章
                // Each stamp is a square of side dstWidth centred on the current position, into
                // which the top-left quarter of the brush bitmap is scaled.
                dabRect.set((float) (x0 - dstWidth / 2), (float) (y0 - dstWidth / 2)
                        , (float) (x0 + dstWidth / 2), (float) (y0 + dstWidth / 2));
                canvas.drawBitmap(brushBitmap, src, dabRect, brushPaint);

            }

            x0 += step_x;
            y0 += step_y;
            dstWidth += step_width;
        }
        brushPaint.setAlpha(oldAlpha);
    }
}
