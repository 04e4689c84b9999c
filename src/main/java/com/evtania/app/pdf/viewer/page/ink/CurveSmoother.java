package com.evtania.app.pdf.viewer.page.ink;

/**
 * 曲线平滑器
 * <p>使用二次贝塞尔曲线插值对手写笔画进行平滑处理。
 * 通过维护前一个点、中间点和当前点的缓冲区，计算平滑的贝塞尔曲线控制点，
 * 使笔画更加自然流畅。</p>
 */
public class CurveSmoother {
    /**
     * 前一个触摸点
     */
    private InkPoint previousPoint = new InkPoint();
    /**
     * 前一个触摸点与当前触摸点的中点
     */
    private InkPoint midPoint = new InkPoint();
    /**
     * 当前触摸点
     */
    private InkPoint currentPoint = new InkPoint();
    /**
     * 更早的中间点（上一次的中间点）
     */
    private InkPoint earlierMidPoint = new InkPoint();

    /**
     * 获取插值位置的宽度
     * <p>使用线性插值在 earlierMidPoint 和 midPoint 之间插值。</p>
     *
     * @param t 调用者设置，通常在 0~1 范围内，表示 earlierMidPoint 和 midPoint 之间的位置。
     * @return 宽度插值结果。
     */
    private double interpolateWidth(double t) {
        return lerp(earlierMidPoint.width, midPoint.width, t);
    }

    private double interpolateX(double t) {
        // The curve runs from earlierMidPoint (t = 0) to midPoint (t = 1) with previousPoint as
        // control. Width is interpolated linearly and ignores previousPoint.
        return quadBezier(earlierMidPoint.x, previousPoint.x, midPoint.x, t);
    }

    private double interpolateY(double t) {
        return quadBezier(earlierMidPoint.y, previousPoint.y, midPoint.y, t);
    }

    /**
     * 添加一个触摸点到缓冲区
     * <p>计算 earlierMidPoint、previousPoint 和 midPoint 的平滑值。</p>
     *
     * @param cur 当前触摸点。
     */
    public void addPoint(InkPoint cur) {
        addPoint(cur.x, cur.y, cur.width);
    }

    /**
     * 添加一个触摸点到缓冲区
     * <p>计算 earlierMidPoint、previousPoint 和 midPoint 的平滑值。</p>
     *
     * @param x      当前触摸点的 x 坐标
     * @param y      当前触摸点的 y 坐标
     * @param weight 当前触摸点的宽度
     */
    public void addPoint(float x, float y, float weight) {
        // Order matters: both copies read the old values before midPoint and currentPoint are
        // overwritten. Example: current (0,0) and new (10,0) give midPoint (5,0), and the next
        // segment starts where this one ends.
        earlierMidPoint.copyFrom(midPoint);
        previousPoint.copyFrom(currentPoint);
        midPoint.set(average(currentPoint.x, x), average(currentPoint.y, y), average(currentPoint.width, weight));
        currentPoint.set(x, y, weight);
    }

    /**
     * 完成当前笔划
     * <p>添加一个最终的中间点，使曲线到达当前触摸点。</p>
     */
    public void finish() {
        // The control point lies halfway between the old midpoint and the last touch, so the
        // closing segment is straight and ends exactly at currentPoint. Example: mid (5,0) and
        // current (10,0) give control (7.5,0).
        earlierMidPoint.copyFrom(midPoint);
        float x = average(currentPoint.x, earlierMidPoint.x);
        float y = average(currentPoint.y, earlierMidPoint.y);
        float width = average(currentPoint.width, earlierMidPoint.width);
        previousPoint.set(x, y, width);
        midPoint.copyFrom(currentPoint);
    }

    /**
     * 获取插值曲线上的点
     *
     * @param t 参数 t，范围 0~1
     * @return 插值点
     */
    public InkPoint pointAt(double t) {
        float x = (float) interpolateX(t);
        float y = (float) interpolateY(t);
        float width = (float) interpolateWidth(t);
        // This always returns a new point with pressure 0 and alpha 255, so callers may change it
        // freely.
        InkPoint ret = new InkPoint();
        ret.set(x, y, width);
        return ret;
    }

    /**
     * 添加一个触摸点到缓冲区
     * <p>计算 earlierMidPoint、previousPoint 和 midPoint 的平滑值。</p>
     *
     * @param last 前一个点
     * @param cur  当前点
     */
    public void addPoint(InkPoint last, InkPoint cur) {
        addPoint(last.x, last.y, last.width, cur.x, cur.y, cur.width);
    }

    /**
     * 添加一个触摸点到缓冲区
     * <p>计算 earlierMidPoint、previousPoint 和 midPoint 的平滑值。</p>
     *
     * @param lastX     前一个点的 x 坐标
     * @param lastY     前一个点的 y 坐标
     * @param lastWidth 前一个点的宽度
     * @param x         当前点的 x 坐标
     * @param y         当前点的 y 坐标
     * @param weight    当前点的宽度
     */
    public void addPoint(float lastX, float lastY, float lastWidth, float x, float y, float weight) {
        // This seeds a fresh buffer. The control point sits on the line from last to the midpoint,
        // so the first segment is straight. Example: last (0,0) and cur (8,0) give mid (4,0) and
        // control (2,0).
        earlierMidPoint.set(lastX, lastY, lastWidth);
        float midX = average(lastX, x);
        float midY = average(lastY, y);
        float midWidth = average(lastWidth, weight);
        midPoint.set(midX, midY, midWidth);
        previousPoint.set(average(lastX, midX), average(lastY, midY), average(lastWidth, midWidth));
        currentPoint.set(x, y, weight);
    }

    /**
     * 线性插值
     *
     * @param w0 最左侧值。
     * @param w1 最右侧值。
     * @param t  要插值的位置，范围 0~1。
     * @return 插值结果 w0 到 w1 之间的值。
     */
    private double lerp(double w0, double w1, double t) {
        return w0 + (w1 - w0) * t;
    }

    /**
     * 二次贝塞尔曲线插值
     *
     * @param p0 起始点。
     * @param p1 控制点。
     * @param p2 结束点。
     * @param t  要插值的位置，范围 0~1。
     * @return 插值结果。
     */
    private double quadBezier(double p0, double p1, double p2, double t) {
        // This is the expanded form of (1-t)²p0 + 2t(1-t)p1 + t²p2. t = 0 gives p0 and t = 1 gives
        // p2. Example: p0 0, p1 2, p2 4 and t 0.5 give 2.
        return ((p2 - p1 * 2.0 + p0) * t * t +
                (p1 - p0) * 2.0 * t +
                p0);
    }

    /**
     * 求两个数的平均
     *
     * @param x1 第一个值。
     * @param x2 第二个值。
     * @return 两个数的平均值。
     */
    private float average(float x1, float x2) {
        return (float) ((x1 + x2) / 2.0);
    }
}
