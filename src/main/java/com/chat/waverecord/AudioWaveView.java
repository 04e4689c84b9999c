/*
 * Draws audio levels as a centred row of rounded vertical bars. onDataUpdate keeps the given list
 * and schedules a redraw from any thread. onDraw fits as many bars as the width allows, resamples
 * the levels to that count with sampling, and turns each value into a bar height. setWidth lets an
 * animator resize the view.
 */
package com.chat.waverecord;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频波形视图
 */
public class AudioWaveView extends View implements ResizableView, AudioDataListener {

    private static final String TAG = "AudioWaveView";

    //常量：线条宽度
    private static final float lineWidthDp = 2f;
    //常量：线条间隔
    private static final float lineSpaceDp = 1.5f;
    //常量：线条最小高度
    private static final float minHeightRate = 2f;
    //常量：线条最大高度
    private static final float maxHeightRate = 10f;
    //常量：线条颜色
    private static final int lineColor = Color.DKGRAY;

    public AudioWaveView(Context context) {
        super(context);
        init();
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AudioWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public AudioWaveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    //初始化画笔
    private void init(){
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(lineColor);
    }

    //画笔
    private final Paint paint = new Paint();
    //当前声音数据
    private List<Float> data = new ArrayList<>();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() <= 0){
            return;
        }
        // Sampling an empty list returns nothing and the bar loop would then fail on get, so one
        // zero is added to the list itself, which draws every bar at minimum height.
        if (data.isEmpty()){
            data.add(0f);
        }
        final float centerY = (float) getHeight() / 2;
        float lineWidth = dip(lineWidthDp);
        // At density 2, lineWidth is 4.5px and the bar pitch is 7.5px, so a 300px view holds 40
        // bars.
        float lineSpace = dip(lineWidthDp + lineSpaceDp);
        //线条的数量
        int lineNum = (int) (getWidth() / lineSpace);
        if (lineNum == 0){
            return;
        }
        //左右两边留有空白
        float start = (getWidth() - lineNum * lineSpace) / 2f;
        List<Float> thisFrameData = sampling(data, lineNum);
        for (int i = 0; i < lineNum; i++) {
            final float left = start;
            final float right = left + lineWidth;
            // Values 0 and 1 give bars 2 and 10 line widths tall.
            float rate = minHeightRate + thisFrameData.get(i) * (maxHeightRate - minHeightRate);
            float halfHeight = dip(lineWidthDp * rate) / 2;
            final float top = centerY - halfHeight;
            final float bottom = centerY + halfHeight;
            canvas.drawRoundRect(left, top, right, bottom, lineWidth, lineWidth, paint);
            start += lineSpace;
        }
    }

    // 采样：将输入列表调整到所需的大小，使用线性插值算法
    private List<Float> sampling(List<Float> list, int size){
        // 如果当前列表大小等于所需大小，则直接返回
        if (list.size() == size){
            return list;
        }
        // 创建一个新的列表来存储采样结果
        List<Float> ans = new ArrayList<>(size);

        // 获取源列表的大小
        int sourceSize = list.size();
        // 计算源列表中每个元素需要跨度到目标列表的距离
        float step = sourceSize * 1.0f / size;
        // 初始化上一个元素的位置和值
        float preAt = 0;
        // Interpolation starts from value 0 at position 0, so the first outputs ramp up from zero.
        float preVal = 0;

        // 如果源列表比目标列表大
        if (sourceSize > size){
            // 左边界
            int l = 0;
            // 右边界
            float r = 0;
            // 遍历源列表
            for (int i = 0; i < size; i++) {
                // 更新右边界，它根据window（窗口）和i的步长进行移动
                r = (i + 1) * step;
                // 初始化求和的值
                float sum = 0;
                // 遍历窗口，求这一窗口的平均值
                int j;
                // Averages the items from l up to r = (i+1)*step; 10 items into 4 bars gives step
                // 2.5 and the windows 0-2, 3-4, 5-7 and 8-9.
                for (j = l; j < r && j < sourceSize; j++) {
                    sum += list.get(j);
                }

                ans.add(sum / (j - l));
                // 更新左边界
                l = j;
            }
        }else {
            // 如果源列表比目标列表小
            float at = 0;
            // 目标列表中下一个要填充的位置
            int x = 0;
            // 插值并添加到新列表中
            for (int i = 0; i < sourceSize; i++) {
                // 更新索引和值
                at = i + 1f;
                // Source item i lands at (i+1)/step on the target scale; 2 items stretched to 5
                // give step 0.4 and the positions 2.5 and 5.
                at /= step;
                float val = list.get(i);

                // 线性插值计算
                float df = (val - preVal) / (at - preAt);
                // 循环步长
                while (x < at && x < size){
                    // Fills each index below at along the line from (preAt, preVal) to (at, val);
                    // in that example, indices 0-2 get 0, 0.4a and 0.8a, and indices 3-4 get
                    // a+0.2(b-a) and a+0.6(b-a).
                    float p = df * (x - preAt) + preVal;
                    // 添加插值结果
                    ans.add(p);
                    x += 1;
                }
                preAt = at;

                // 更新'preAt'和'preVal'，作为下一次循环的起始点
                preVal = val;
            }
        }
        return ans;
    }

    @Override
    public void setWidth(int width) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Without layout params, such as before the view is added to a parent, the width request
        // is dropped.
        if (layoutParams == null){
            return;
        }
        layoutParams.width = width;
        requestLayout();
    }

    /**
     * 虚拟像素转像素
     * @param dp 虚拟像素
     * @return 像素
     */
    public float dip(float dp) {
        // Adds half a pixel but does not round, so results keep that extra 0.5px unless a caller
        // casts to int.
        return dp * getContext().getResources().getDisplayMetrics().density + 0.5f;
    }

    @Override
    public void onDataUpdate(List<Float> data) {
        this.data = data;
        // invalidate must run on the main thread; from other threads, postInvalidate queues the
        // redraw there instead.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
}
