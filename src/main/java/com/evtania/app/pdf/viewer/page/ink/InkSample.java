package com.evtania.app.pdf.viewer.page.ink;

/**
 * 笔迹采样点
 * <p>保存触摸事件中一个采样点的坐标、压力和工具类型信息。</p>
 */
public class InkSample {
    /**
     * 采样点 X 坐标
     */
    public float x;
    /**
     * 采样点 Y 坐标
     */
    public float y;
    /**
     * 触摸压力值
     */
    public float pressure;
    /**
     * 触摸工具类型（手指、触笔、橡皮擦等）
     */
    public int toolType;

    /**
     * 构造采样点
     *
     * @param x        X 坐标
     * @param y        Y 坐标
     * @param pressure 触摸压力
     * @param toolType 触摸工具类型
     */
    public InkSample(float x, float y, float pressure, int toolType) {
        // toolType holds a MotionEvent TOOL_TYPE_* value, and BaseInkTool compares it with
        // TOOL_TYPE_STYLUS.
        this.x = x;
        this.y = y;
        this.pressure = pressure;
        this.toolType = toolType;
    }
}
