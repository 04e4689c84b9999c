/*
 * A video view that takes whatever size its parent offers and does not keep the video's aspect
 * ratio.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class MyVideoView extends VideoView {

    public MyVideoView(Context context) {
        super(context);
    }

    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With 0 as the default, getDefaultSize returns the spec's size for EXACTLY and AT_MOST
		// and 0 for UNSPECIFIED, so the video's own dimensions are never used.
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		
		setMeasuredDimension(width, height);
    }

}
