/*
 * An AppCompat image view whose constructors all call init after super. init tints the image with
 * the R.color.white color state list, so the drawable is recolored whatever its own colors are.
 */
package com.example.qrcode.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.widget.ImageViewCompat;

import com.example.qrcode.R;

public class SkinImageView extends androidx.appcompat.widget.AppCompatImageView {
    public SkinImageView(Context context) {
        super(context);
        init();
    }

    public SkinImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkinImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // This is set after super has read the XML attributes, so it replaces any tint given in
        // layout or style.
        ImageViewCompat.setImageTintList(this, getContext().getResources().getColorStateList(R.color.white));
    }
}
