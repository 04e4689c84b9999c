/*
 * Makes RoundedImageView clip its image to an oval; both constructors end in the two-argument one,
 * which turns the oval on.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

/** A round image with an optional border. */
public class CircleImageView extends RoundedImageView {
    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOval(true);
    }
}
