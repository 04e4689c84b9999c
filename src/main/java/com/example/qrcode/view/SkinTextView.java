/*
 * An AppCompat text view whose constructors all call init after super. init sets its text color
 * from the R.color.white color state list.
 */
package com.example.qrcode.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.example.qrcode.R;

public class SkinTextView extends androidx.appcompat.widget.AppCompatTextView {
    public SkinTextView(Context context) {
        super(context);
        init();
    }

    public SkinTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkinTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This runs after the XML attributes are applied, so it overrides any textColor from the
        // layout or theme.
        setTextColor(getContext().getResources().getColorStateList(R.color.white));
    }
}
