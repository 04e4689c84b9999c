/*
 * Span that shows a drawable resource inline in text as a square image. Each side is
 * DisplayUtil.dip2px(mContext, 20) multiplied by an adjustable scale factor.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;
import android.util.Log;

public class MyImageSpan extends DynamicDrawableSpan {
    private Context mContext;
    private int mResourceId;
    private Drawable mDrawable;
    private float scale = 1.0f;

    public MyImageSpan(Context contet, int resourceId) {
        super();
        mContext = contet;
        mResourceId = resourceId;
    }

    @Override
    public Drawable getDrawable() {
        Drawable drawable = null;
        if (mDrawable != null) {
            drawable = mDrawable;
        } else {
            try {
                drawable = mContext.getResources().getDrawable(mResourceId);
                // The side length is truncated to int after scaling, so a base of 40 with scale
                // 0.5 gives 20 x 20 bounds.
                drawable.setBounds(0, 0, (int) (DisplayUtil.dip2px(mContext, 20) * scale), (int) (DisplayUtil.dip2px(mContext, 20) * scale));
            } catch (Exception e) {
                // If the lookup fails, this path returns null.
                Log.e("sms", "Unable to find resource: " + mResourceId);
            }
        }
        return drawable;
    }

    /**
     * The new scale takes effect on the next call to getDrawable, when the bounds are set again.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

}
