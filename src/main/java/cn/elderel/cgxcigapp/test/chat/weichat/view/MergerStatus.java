package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;
import android.util.AttributeSet;

/** The chat screens' title bar: the same bar as the scanner's (status bar padding, hideShadow). */
public class MergerStatus extends com.example.qrcode.view.MergerStatus {
    public MergerStatus(Context context) {
        super(context);
    }

    public MergerStatus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
