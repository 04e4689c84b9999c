/*
 * An EditText built on AppCompatEditText. It passes the three standard constructors through, so it
 * can be inflated from XML or made in code.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view.factory;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

/** The app's edit text; subclasses build on its filters. */
public class SkinEditText extends androidx.appcompat.widget.AppCompatEditText {
    public SkinEditText(Context context) {
        super(context);
    }

    public SkinEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SkinEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
