package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The title bar merged with the status bar; the scanner library's bar is the one.
 */
public class MergerStatus extends com.example.qrcode.view.MergerStatus {
    public MergerStatus(Context context) {
        super(context);
    }

    public MergerStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MergerStatus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
