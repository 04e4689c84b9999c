/*
 * Builds its two children in code rather than from a layout: a vertical, centered column with the
 * image above a gray, centered text line. The two setters only pass a resource id on to the image
 * or the text.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * What an empty list shows: an image with a line of text under it.
 */
public class EmptyDefaultImageView extends LinearLayout {
    private final ImageView imageView;
    private final TextView textView;

    public EmptyDefaultImageView(Context context) {
        this(context, null);
    }

    public EmptyDefaultImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // An opaque gray given as ARGB; every empty view gets this text color.
        textView.setTextColor(0xFF999999);
        addView(imageView);
        addView(textView);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setText(int resId) {
        textView.setText(resId);
    }
}
