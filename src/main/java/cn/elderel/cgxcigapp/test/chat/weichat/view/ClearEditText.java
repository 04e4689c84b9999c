/*
 * A plain EditText subclass that adds no behavior; its two constructors only pass their arguments
 * to EditText.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** A search input. */
public class ClearEditText extends EditText {
    public ClearEditText(Context context) {
        super(context);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
