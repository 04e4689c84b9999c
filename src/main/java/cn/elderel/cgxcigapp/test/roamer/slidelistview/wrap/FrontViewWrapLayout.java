/*
 * A LinearLayout whose touch handling can be switched off: once setOpend(true) is called, every
 * touch event is refused until setOpend(false) is called.
 */
package cn.elderel.cgxcigapp.test.roamer.slidelistview.wrap;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class FrontViewWrapLayout extends LinearLayout {

    private boolean isOpend;

    public FrontViewWrapLayout(Context context) {
        super(context);
    }

    public FrontViewWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrontViewWrapLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false without calling super means no child sees the event and this view
        // reports it as unhandled, so the event is left to the views above it.
        if (isOpend) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOpend(boolean opend) {
        isOpend = opend;
    }
}
