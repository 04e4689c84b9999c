/*
 * An AppCompat image view whose tint, held in its image tint list, is read and written as one
 * color through TintableView.
 */
package com.chat.waverecord;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TintableImageView extends AppCompatImageView implements TintableView{
    public TintableImageView(Context context) {
        super(context);
    }

    public TintableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TintableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getTint() {
        // Returns the default color of the image tint list, the one setTint writes.
        return getImageTintList().getDefaultColor();
    }

    @Override
    public void setTint(int color) {
        this.setImageTintList(ColorStateList.valueOf(color));
    }
}
