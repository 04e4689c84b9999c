/*
 * Turns touch events into smoothed ink strokes painted on the canvas passed with each event, or,
 * in eraser mode, into a clearing circle. DOWN starts a stroke, MOVE extends it and redraws, and
 * UP finishes it, draws once more and empties the buffers. Each step feeds points to CurveSmoother
 * and samples its curve into interpolatedPoints, with widths from stylus pressure or finger speed.
 * onDraw hands each consecutive pair to drawSegment, with lastDrawn carrying the previous point,
 * so subclasses change the look by overriding drawSegment and smoothPoint.
 */
package com.evtania.app.pdf.viewer.page.ink;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 笔迹工具
 * <p>提供手写笔迹绘制和橡皮擦功能。处理触摸事件，使用 CurveSmoother 对采样点
 * 进行平滑插值，根据压力或移动速度计算笔迹线宽，并在画布上绘制平滑的笔迹路径。
 * 支持橡皮擦指示器绘制。</p>
 */
public class BaseInkTool implements InkTool {
    /**
     * 画笔基础线宽
     */
    private float baseStrokeWidth;

    /**
     * 最后绘制的笔迹点
     */
    InkPoint lastDrawn;

    /**
     * 画笔对象
     */
    private Paint paint;

    /**
     * 速度缩放因子
     */
    private float speedScale = 0.01f;
    /**
     * 采样点间距（像素）
     */
    private int sampleSpacing = 5;
    /**
     * 曲线平滑处理器
     */
    private CurveSmoother smoother = new CurveSmoother();
    /**
     * 插值后的笔迹点列表
     */
    private ArrayList<InkPoint> interpolatedPoints = new ArrayList<>();
    /**
     * 最后一个笔迹点
     */
    private InkPoint lastPoint = new InkPoint(0, 0, 0, 0);
    /**
     * 是否正在绘制笔迹
     */
    private boolean drawing = false;

    /**
     * 最后计算的线段速度
     */
    private double lastVelocity;

    /**
     * 收集到的原始采样点
     */
    private ArrayList<InkPoint> rawPoints = new ArrayList<>();
    /**
     * 橡皮擦画笔
     */
    private Paint eraserPaint;

    /**
     * 橡皮擦位置
     */
    private PointF eraserPosition;
    /**
     * 最后一个线段的宽度
     */
    private double lastWidth;

    /**
     * 橡皮擦是否已激活
     */
    private boolean eraserActivated;
    /**
     * 上下文的弱引用
     */
    private WeakReference<Context> contextRef;

    /**
     * The context is held weakly, so getContext may return null later; the base width is read from
     * the paint now and again in setupPaint.
     */
    public BaseInkTool(Context context, Paint paint) {
        this.contextRef = new WeakReference<>(context);
        this.paint = paint;
        baseStrokeWidth = paint.getStrokeWidth();
    }

    /**
     * 开始笔划
     * <p>重置状态，保存第一个采样点，初始化 lastPoint 和 lastVelocity。
     * 根据输入类型确定宽度。</p>
     *
     * @param sample 第一个采样点
     */
    private void startStroke(InkSample sample) {
        // 清理
        rawPoints.clear();
        // Both buffers are emptied so the new stroke does not join the previous one's points.
        interpolatedPoints.clear();
        // 保存第一个采样点
        InkPoint point = toPoint(sample);
        // 设置宽度
        if (sample.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            // 触笔：按压力计算
            lastWidth = baseStrokeWidth * sample.pressure;
        } else {
            // Without a stylus there is no pressure or speed yet, so the first point gets 80% of
            // the base width, e.g. 10 becomes 8.
            lastWidth = baseStrokeWidth * 0.8;
        }

        point.width = (float) lastWidth;
        lastVelocity = 0;
        rawPoints.add(point);
        lastPoint = point;
    }

    /**
     * 继续笔划
     * <p>计算点间移动速度，使用 CurveSmoother 添加点，
     * 计算基于速度的线宽，生成插值点。</p>
     *
     * @param sample 当前采样点
     */
    private void continueStroke(InkSample sample) {
        // 保存采样点
        InkPoint point = toPoint(sample);

        if (lastPoint == null) {
            lastPoint = new InkPoint(point.x, point.y, point.pressure);
            lastPoint.alpha = point.alpha;
            return;
        }

        // Speed is the distance from the previous point scaled by 0.01, so a 100-pixel jump
        // between events counts as 1.0.
        double width;
        // 计算速度
        double velocity = Math.hypot(point.x - lastPoint.x, point.y - lastPoint.y) * speedScale;

        // 初始化宽度
        if (rawPoints.size() < 2) {
            if (sample.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                // 触笔：按压力计算
                width = baseStrokeWidth * sample.pressure;
            } else {
                // lastVelocity is still 0 here, so only 60% of this speed counts: a speed of 1.0
                // gives base × 3^-0.6, about 0.52 of the base width.
                width = computeWidth(velocity, lastVelocity, 1.5);
            }

            point.width = (float) width;
            // With only the DOWN point stored, the two-point addPoint seeds the smoother's whole
            // window from the previous and new points.
            smoother.addPoint(lastPoint, point);
        } else {

            // 记录当前速度
            lastVelocity = velocity;

            // 计算宽度
            if (sample.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                // 触笔：按压力计算
                width = baseStrokeWidth * sample.pressure;
            } else {
                // lastVelocity was just set to this speed, so the 60/40 average equals it; a speed
                // of 0.5 gives base × 3^-0.5, about 0.58 of the base.
                width = computeWidth(velocity, velocity, 1.5);
            }

            point.width = (float) width;
            // The one-point addPoint shifts the smoother's window, so its next curve runs between
            // the midpoints on either side of the previous point.
            smoother.addPoint(point);
        }

        lastWidth = width;

        // 保存采样点
        rawPoints.add(point);

        // 插值之间的点
        double len = Math.hypot(point.x - lastPoint.x, point.y - lastPoint.y);
        // The cast applies to len before the integer division: 23 px at 5 px spacing gives 4 + 1 =
        // 5 samples and step 0.2, and the +1 keeps one sample for moves under 5 px.
        int samples = (int) len / sampleSpacing + 1;
        double step = 1.0 / samples;
        for (double t = 0; t < 1.0; t += step) {
            // pointAt runs from the earlier midpoint to the latest midpoint, so the drawn curve
            // trails the touch by half a segment until finishStroke completes it.
            InkPoint interpolatedPoint = smoother.pointAt(t);
            // 添加平滑点
            interpolatedPoint = smoothPoint(interpolatedPoint);
            interpolatedPoints.add(interpolatedPoint);
        }

        // 更新最后一个笔迹点
        lastPoint = point;
    }

    /**
     * 绘制笔迹段
     * <p>在指定的笔迹点之间绘制笔迹。子类可以重写此方法以实现不同的绘制效果。</p>
     *
     * @param canvas 目标画布
     * @param point  目标笔迹点
     * @param paint  画笔对象
     */
    protected void drawSegment(Canvas canvas, InkPoint point, Paint paint) {
        // onDraw sets lastDrawn before its loop, so within a draw pass it holds the previous
        // point.
        InkPoint point0 = lastDrawn;
        // 绘制前一个笔迹点（上一次绘制）到当前笔迹点（point）之间的笔迹
        drawDabs(canvas, point0.x, point0.y, point0.width, point.x, point.y, point.width, paint);
    }

    /**
     * 清空笔迹点缓冲区
     */
    @Override
    public void clear() {
        // Only the point lists are emptied; lastPoint and the smoother keep their values until the
        // next stroke reseeds them.
        rawPoints.clear();
        interpolatedPoints.clear();
    }

    /**
     * 销毁工具
     * <p>清空所有缓冲区和引用。</p>
     */
    @Override
    public void destroy() {
        // With paint set to null, onDraw returns early until setupPaint supplies a new paint.
        clear();
        paint = null;
        baseStrokeWidth = 0;
        lastVelocity = 0;
        lastWidth = 0;
        if (contextRef != null) {
            contextRef.clear();
        }
    }

    /**
     * 获取上下文对象
     * <p>用于访问资源等功能。</p>
     *
     * @return 上下文对象，如果已被 GC 回收则为 null
     */
    @Override
    public Context getContext() {
        return contextRef.get();
    }

    /**
     * 检查笔迹点缓冲区是否为空
     *
     * @return 如果任一笔迹点缓冲区为空则为 true，否则为 false
     */
    @Override
    public boolean isEmpty() {
        return rawPoints == null || rawPoints.isEmpty()
                || interpolatedPoints == null || interpolatedPoints.isEmpty();
    }

    /**
     * 检查橡皮擦是否已激活
     *
     * @return 如果橡皮擦已激活则为 true，否则为 false
     */
    @Override
    public boolean isEraserActivated() {
        return eraserActivated;
    }

    /**
     * 在画布上绘制缓冲区
     * <p>绘制内容取决于当前模式。如果橡皮擦处于活动状态，绘制橡皮擦指示器。
     * 否则，绘制插值点之间的笔迹。子类可以通过重写 drawSegment
     * 来改变绘制效果。</p>
     *
     * @param canvas 目标画布
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (isEraserActivated()) {
            // 绘制橡皮擦区域
            if (this.eraserPosition != null) {
                // The circle has a fixed 48-pixel radius, and eraserPaint's CLEAR transfer mode
                // wipes those pixels to transparent rather than painting yellow.
                canvas.drawCircle(this.eraserPosition.x, this.eraserPosition.y, 48, eraserPaint);
            }
            return;
        }

        // 绘制已知点之间的线
        if (paint == null || interpolatedPoints == null || interpolatedPoints.size() < 1) {
            return;
        }
        // Filled style makes the ovals stamped by drawDabs solid.
        paint.setStyle(Paint.Style.FILL);

        // 至少需要两个点
        if (interpolatedPoints.size() < 2) {
            return;
        }

        // Every call redraws all points gathered since DOWN, so earlier segments are painted again
        // on each move; lastDrawn starts at the first point so each iteration draws from the
        // previous point to the current one.
        lastDrawn = interpolatedPoints.get(0);

        // 绘制已有点之间的线
        for (int i = 1; i < interpolatedPoints.size(); i++) {

            InkPoint cur = interpolatedPoints.get(i);
            // A repeated position is skipped, but lastDrawn still advances to it.
            if (lastDrawn.x == cur.x && lastDrawn.y == cur.y) {
                // 与上一个点重合，跳过
            } else {
                this.drawSegment(canvas, cur, paint);
            }
            lastDrawn = cur;
        }
    }

    /**
     * 处理画布触摸事件
     * <p>分发触摸事件到橡皮擦处理程序或笔迹处理程序。</p>
     *
     * @param event  目标用户输入事件
     * @param canvas 目标画布
     * @return 始终返回 true（事件已处理）
     */
    @Override
    public boolean onTouchEvent(MotionEvent event, Canvas canvas) {

        // Only DOWN, MOVE and UP are handled below; any other action value leaves the stroke state
        // as it is.
        int action = event.getAction();

        if (isEraserActivated()) {
            // In eraser mode the ink buffers are dropped and the touch position becomes the
            // eraser's centre.
            clear();
            eraserPosition = new PointF(event.getX(), event.getY());
            // On UP the position is cleared before onDraw, so no circle is drawn; DOWN only
            // records the position.
            if (action == MotionEvent.ACTION_UP) {
                eraserPosition = null;
                onDraw(canvas);
            } else if (action == MotionEvent.ACTION_MOVE) {
                onDraw(canvas);
            }
            return true;
        }

        // 将触摸事件转换为采样点
        InkSample sample = toSample(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // drawing gates MOVE and UP, so those events are ignored unless a DOWN started a
                // stroke.
                drawing = true;
                startStroke(sample);
                break;
            case MotionEvent.ACTION_MOVE:
                if (drawing) {
                    if (lastPoint == null) {
                        lastPoint = new InkPoint(sample.x, sample.y, sample.pressure);
                    }
                    continueStroke(sample);
                    this.onDraw(canvas);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (drawing) {
                    if (lastPoint == null) {
                        lastPoint = new InkPoint(sample.x, sample.y, sample.pressure);
                    }
                    // finishStroke draws the tail and clears the buffers; resetting drawing stops
                    // later MOVEs from extending the stroke.
                    finishStroke(sample, canvas);
                    drawing = false;
                }
                break;
        }
        return true;
    }

    /**
     * 激活或取消激活橡皮擦
     * <p>同时初始化橡皮擦画笔，如果尚未创建。</p>
     *
     * @param activated 是否激活橡皮擦
     */
    @Override
    public void setEraserActivated(boolean activated) {
        this.eraserActivated = activated;

        // 初始化橡皮擦画笔
        if (eraserPaint == null) {
            // The eraser paint is built on the first call, whether activating or not, and reused
            // afterwards.
            eraserPaint = new Paint();
            eraserPaint.setStyle(Paint.Style.FILL);
            eraserPaint.setStrokeWidth(30.0f);
            eraserPaint.setColor(Color.YELLOW);
            eraserPaint.setAntiAlias(true);
            eraserPaint.setDither(true);
            eraserPaint.setStrokeCap(Paint.Cap.ROUND);
            eraserPaint.setStrokeJoin(Paint.Join.ROUND);
            eraserPaint.setAlpha(100);
            eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    /**
     * 应用画笔配置
     * <p>保存画笔并读取基础线宽</p>
     *
     * @param paint 新的画笔对象
     */
    @Override
    public void setupPaint(Paint paint) {
        this.paint = paint;
        if (paint != null) {
            baseStrokeWidth = paint.getStrokeWidth();
        }
    }

    /**
     * 根据速度计算笔迹宽度
     * <p>使用基于速度的公式来确定线条宽度，速度较快时线条较细。
     * 使用加权平均：60%当前速度 + 40%最后速度。</p>
     *
     * @param curVel     当前速度
     * @param lastVel    最后一个点的速度
     * @param capacitance 衰减系数
     * @return 计算出的笔迹宽度
     */
    private double computeWidth(double curVel, double lastVel, double capacitance) {
        // 速度越慢，线条越粗
        double velocity = 0.6 * curVel + 0.4 * lastVel;
        // exp(-v·ln(2c)) equals (2c)^-v, so with c = 1.5 the width is base × 3^-v: full width at
        // rest and one third at speed 1.0.
        return baseStrokeWidth * Math.exp(-velocity * (Math.log(capacitance * 2.0)));
    }

    /**
     * 将笔迹采样点转换为笔迹点
     * <p>仅复制坐标和压力信息。</p>
     *
     * @param sample 输入的笔迹采样点
     * @return 转换后的笔迹点
     */
    private InkPoint toPoint(InkSample sample) {
        return new InkPoint(sample.x, sample.y, sample.pressure);
    }

    /**
     * 平滑笔迹点
     * <p>对笔迹点进行处理。此方法可被重写
     * 以应用自定义的平滑算法。</p>
     *
     * @param target 目标笔迹点
     * @return 经过平滑处理的笔迹点
     */
    protected InkPoint smoothPoint(final InkPoint target) {
        return target;
    }

    /**
     * 将触摸事件转换为笔迹采样点
     * <p>提取事件位置、压力和设备类型。</p>
     *
     * @param event 要转换的触摸事件
     * @return 包含提取数据的笔迹采样点
     */
    private InkSample toSample(MotionEvent event) {
        return new InkSample(event.getX(), event.getY(), event.getPressure(), event.getToolType(0));
    }

    /**
     * 在两个笔迹点之间绘制印章
     * <p>印章在笔迹点之间按指定的间隔进行绘制，间隔取决于画笔宽度。
     * 使用椭圆绘制。</p>
     *
     * @param canvas     目标画布
     * @param x0         起始点 x 坐标
     * @param y0         起始点 y 坐标
     * @param width0     起始点宽度
     * @param x1         结束点 x 坐标
     * @param y1         结束点 y 坐标
     * @param width1     结束点宽度
     * @param paint      画笔对象
     */
    private void drawDabs(Canvas canvas, double x0, double y0, double width0, double x1, double y1, double width1, Paint paint) {
        double len = Math.hypot(x0 - x1, y0 - y1);
        // Dab spacing follows the paint's stroke width, about 2 px under 6, 4 px over 60, else 3
        // px: a 30-px move at width 10 gives 30/3 + 1 = 11 ovals.
        int samples = (int) ((paint.getStrokeWidth() < 6) ? (len / 2) : ((paint.getStrokeWidth() > 60) ? (len / 4) : (len / 3))) + 1;

        double step_x = (x1 - x0) / samples;
        double step_y = (y1 - y0) / samples;
        double dstWidth = width0;
        double step_width = (width1 - width0) / samples;

        for (int i = 0; i < samples; i++) {
            {
                RectF rect = new RectF();
                // Each oval is centred on the current position, a quarter of the width to each
                // side and half above and below, so width 8 gives a 4 × 8 upright oval.
                rect.set((float) (x0 - dstWidth / 4), (float) (y0 - dstWidth / 2)
                        , (float) (x0 + dstWidth / 4), (float) (y0 + dstWidth / 2));
                canvas.drawOval(rect, paint);

                x0 += step_x;
                y0 += step_y;
                dstWidth += step_width;
            }
        }
    }

    /**
     * 完成笔划
     * <p>收集最终点，绘制后清除缓冲区。</p>
     *
     * @param sample 最终触摸采样
     * @param canvas 目标画布
     */
    private void finishStroke(InkSample sample, Canvas canvas) {

        // The UP position becomes the final point; for a finger its width is 0, so the smoother
        // tapers the stroke's end.
        lastDrawn = toPoint(sample);
        double len = Math.hypot(lastDrawn.x - lastPoint.x, lastDrawn.y - lastPoint.y);

        if (sample.toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            lastDrawn.width = baseStrokeWidth * sample.pressure;
        } else {
            lastDrawn.width = 0;
        }

        // 保存原始笔迹点
        boolean noMove = rawPoints.size() < 2;
        // noMove is true when no MOVE was stored, so the smoother is seeded with the DOWN and UP
        // points as for a first move.
        rawPoints.add(lastDrawn);

        // 更新缓冲区
        if (noMove) {
            smoother.addPoint(lastPoint, lastDrawn);
        } else {
            smoother.addPoint(lastDrawn);
        }

        // 插值最后一个点
        int samples = (int) len / sampleSpacing + 1;
        double step = 1.0 / samples;
        for (double t = 0; t < 1.0; t += step) {
            // These tail points skip smoothPoint, so they keep alpha 255.
            InkPoint point = smoother.pointAt(t);
            interpolatedPoints.add(point);
        }

        {
            // 强制进行最终采样
            smoother.finish();

            // 插值最后一个点
            for (double t = 0; t < 1.0; t += step) {
                // After finish the curve runs from the last midpoint to the UP point itself, so
                // the stroke reaches where the touch ended, using the same step.
                InkPoint point = smoother.pointAt(t);
                interpolatedPoints.add(point);
            }

            // The whole stroke is drawn once more before clear empties the buffers for the next
            // DOWN.
            this.onDraw(canvas);
            // 清理
            clear();
        }
    }
}
