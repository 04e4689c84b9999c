package cn.elderel.cgxcigapp.test.chat.weichat.util.link;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * A bubble's text whose web addresses open when tapped. A long press on it (breakClick) keeps the
 * touch that ends it from also opening a link; the next press (resetClick) clicks again.
 */
public class HttpTextView extends TextView {
    private boolean clickBroken;

    public HttpTextView(Context context) {
        super(context);
    }

    public HttpTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HttpTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows text with its web addresses as links. */
    public void setUrlText(CharSequence text) {
        SpannableString s = new SpannableString(text);
        Linkify.addLinks(s, Linkify.WEB_URLS);
        setText(s);
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void breakClick() {
        clickBroken = true;
    }

    public void resetClick() {
        clickBroken = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickBroken && event.getAction() == MotionEvent.ACTION_UP) {
            cancelLongPress();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
