package com.evtania.app.pdf.viewer.page.ink;

/**
 * 笔迹点
 * <p>保存笔迹的一个点数据，包含坐标、宽度、压力和透明度。</p>
 */
public class InkPoint {
    /**
     * 笔迹点坐标
     */
    public float x, y;
    /**
     * 笔迹点宽度
     */
    public float width;
    /**
     * 笔迹压力
     */
    public float pressure;

    /**
     * 透明度（默认为 255）
     */
    public int alpha = 255;

    /**
     * 设置笔迹点数据
     *
     * @param x        笔迹点坐标 x
     * @param y        笔迹点坐标 y
     * @param width    笔迹宽度
     * @param pressure 笔迹压力
     */
    public void set(float x, float y, float width, float pressure) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.pressure = pressure;
    }

    /**
     * 创建一个笔迹点
     *
     * @param x        笔迹点坐标 x
     * @param y        笔迹点坐标 y
     * @param pressure 笔迹压力
     */
    public InkPoint(float x, float y, float pressure) {
        set(x, y, 0, pressure);
    }

    /**
     * All fields are zero except alpha, which stays 255.
     */
    public InkPoint() {
    }

    /**
     * 创建一个笔迹点
     *
     * @param x        笔迹点坐标 x
     * @param y        笔迹点坐标 y
     * @param weight   笔迹宽度
     * @param pressure 笔迹压力
     */
    public InkPoint(float x, float y, float weight, float pressure) {
        set(x, y, weight, pressure);
    }

    /**
     * Unlike the four-argument set, this resets pressure to 0 and leaves alpha unchanged.
     */
    public void set(float x, float y, float weight) {
        this.x = x;
        this.y = y;
        this.width = weight;
        this.pressure = 0;
    }

    /**
     * All five fields are copied, alpha included.
     */
    public void copyFrom(InkPoint point) {
        this.x = point.x;
        this.y = point.y;
        this.pressure = point.pressure;
        this.width = point.width;
        this.alpha = point.alpha;
    }
}
