/*
 * A horizontal progress bar for upload or download progress drawn over a picture. Its maximum is
 * fixed at 100, so update takes a percentage.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The progress (0..100) of an upload or download over a picture.
 */
public class XuanProgressPar extends ProgressBar {
    public XuanProgressPar(Context context) {
        this(context, null);
    }

    public XuanProgressPar(Context context, AttributeSet attrs) {
        // Passing the horizontal style as defStyleAttr gives a bar rather than the default
        // spinner.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
    }

    /**
     * ProgressBar clamps the value to 0..100, so a value such as 120 shows as full.
     */
    public void update(int progress) {
        setProgress(progress);
    }
}
