/*
 * Adds nothing to CircleImageView; its two constructors only pass their arguments on.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;
import android.util.AttributeSet;

/** A user's head (avatar) image, round. */
public class HeadView extends CircleImageView {
    public HeadView(Context context) {
        super(context);
    }

    /**
     * This form is the one used when the view is inflated from a layout.
     */
    public HeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
