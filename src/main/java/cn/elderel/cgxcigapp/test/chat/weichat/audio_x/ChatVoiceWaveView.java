/*
 * Draws a row of vertical bars as a voice-message waveform and lights them from left to right as
 * playback time goes on. Five height ratios repeated three times give fifteen bars, centred
 * vertically and spread evenly across the width. start feeds a TimeAnimator's elapsed milliseconds
 * into currentTime. preparePaint compares that with voiceLength, which setVoiceLength sets in
 * seconds, to give each bar full or 40% alpha. stop sets currentTime to voiceLength so that every
 * bar is fully lit.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.audio_x;

import android.animation.TimeAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.List;

public class ChatVoiceWaveView extends View {
    private Paint paint;

    private static List<Float> waveLengthList = Arrays.asList(.5f, 1f, .75f, .5f, .25f);// 波形长度比率列表
    private static int waveGroupCount = 3;// 波形组个数
    private static float lineWidthDp = 1.5f;// 线条宽度
    private static float alpha = 0.4f;// 透明度

    private TimeAnimator animator;
    private long currentTime;
    private long voiceLength;

    public ChatVoiceWaveView(Context context) {
        super(context);
    }

    public ChatVoiceWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatVoiceWaveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ChatVoiceWaveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The paint is created only here, so setColor needs this to have run first, and onDraw
        // draws nothing until then.
        paint = new TextPaint();
        paint.setColor(0xff111111);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(dip2px(lineWidthDp));
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAntiAlias(true);
        CornerPathEffect effect = new CornerPathEffect(dip2px(lineWidthDp));
        paint.setPathEffect(effect);
    }


    public int dip2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null || getWidth() <= 0 || getHeight() <= 0) {
            return;
        }

        // 计算线条宽度及间距并初始化
        int lineWidth = dip2px(lineWidthDp);
        int lineCount = waveLengthList.size() * waveGroupCount;
        // Integer division spreads the leftover width over the fourteen gaps: width 200 and
        // lineWidth 3 give (200 - 45) / 14 = 11.
        int lineSpace = (getWidth() - lineWidth * lineCount) / (lineCount - 1);

        // 线条起始x坐标
        float startX;
        // 中线上坐标
        int lineCenterY = getHeight() / 2;
        // 根据计数绘制线条
        for (int k = 0; k < waveGroupCount; k++) {
            for (int i = 0; i < waveLengthList.size(); i++) {
                float lengthRatio = waveLengthList.get(i);
                // A bar's length is its ratio of the view height, for example 0.75 of 80 px is 60.
                // The length is split equally above and below the middle.
                int lineLength = (int) (getHeight() * lengthRatio);
                // Bar n (group times five plus position) starts at n * (lineWidth + lineSpace)
                // plus half a line width. In the example above, bar 14 sits at 14 * 14 + 1.5 =
                // 197.5.
                startX = lineWidth * ((k) * waveLengthList.size() + i) + lineSpace * ((k) * waveLengthList.size() + i) + lineWidth / 2f;
                float startY = lineCenterY + lineLength / 2f;
                float endY = lineCenterY - lineLength / 2f;
                preparePaint((k) * waveLengthList.size() + i);
                canvas.drawLine(startX, startY, startX, endY, paint);
            }
        }
    }

    private void preparePaint(int w) {//sum是线条总数，w是当前线条序号，执行动画
        int sum = waveLengthList.size() * waveGroupCount;
        if (currentTime < 0) {
            currentTime = voiceLength;
        }
        // The number of lit bars is the played share of fifteen: 1000 ms into a 3000 ms voice
        // gives 5. Once currentTime passes voiceLength, all fifteen stay lit.
        int count = (int) (currentTime * 1f / voiceLength * sum);
        if (w < count) {
            paint.setAlpha(255);
        } else {
            // setAlpha keeps the colour's RGB, so the colour set for sender or receiver survives.
            // 0.4 * 255 gives alpha 102.
            paint.setAlpha((int) (alpha * 255));
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void start() {
        if (animator != null) {
            animator.cancel();
        }
        animator = new TimeAnimator();
        animator.setTimeListener((animation, totalTime, deltaTime) -> {
            currentTime = totalTime;
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            animator.cancel();
        }
        currentTime = voiceLength;
        invalidate();
    }

    public void setVoiceLength(int second) {
        // Seconds are stored as milliseconds to match the animator's time.
        voiceLength = second * 1000L;
    }
}
