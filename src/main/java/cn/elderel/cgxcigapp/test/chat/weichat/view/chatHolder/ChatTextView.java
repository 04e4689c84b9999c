/*
 * Measures a chat text bubble to fit its content: the width shrinks to the widest laid-out line,
 * with extra room reserved after the last line. When that reserved room would overflow the
 * available width, the layout width is kept and one extra line of height is added instead.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view.chatHolder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.elderel.cgxcigapp.test.chat.weichat.util.link.HttpTextView;

public class ChatTextView extends HttpTextView {
    private static final String TAG = "ChatTextView";

    /**
     * Pixels added to the last line's width when measuring; zero until set.
     */
    private int spaceWidth;

    public ChatTextView(Context context) {
        super(context);
    }

    public ChatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure runs only when no layout exists yet, since the code below reads the
        // layout's width, height and lines.
        if (null == getLayout()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int w1 = getMaxLineWidth();
        int h;
        // For example, with 300 available and a last line of 280 plus 40 reserved, 320 exceeds
        // 300, so the layout width is used and one line height is added.
        if (w1 > w) {
            w1 = getLayout().getWidth();
            h = getLayout().getHeight() + getLineHeight();
        } else {
            h = getLayout().getHeight();
        }
        setMeasuredDimension(w1, h);
    }

    /**
     * 获取文本最大一行的宽度<br/>
     */
    private int getMaxLineWidth() {
        int maxWidth = 0;
        int n = getLayout().getLineCount();
        for (int i = 0; i < n; i++) {
            int temp = (int) getLayout().getLineWidth(i);
            // 最后一行加上空格的宽度
            if (i == n - 1) {
                temp = temp + spaceWidth;
            }
            if (temp > maxWidth) {
                maxWidth = temp;
            }
        }
        return maxWidth;
    }

    public int dp2px(float dpValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel, so 10dp at density 2.75 gives 27.5 plus 0.5,
        // which becomes 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public int getSpaceWidth() {
        return spaceWidth;
    }

    public void setSpaceWidth(int spaceWidth) {
        // An unchanged value returns early and skips a layout pass.
        if (this.spaceWidth == spaceWidth)
            return;

        this.spaceWidth = spaceWidth;
        requestLayout();
    }
}
