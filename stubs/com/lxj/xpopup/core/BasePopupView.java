// Stand-in for XPopup's popup base (XPopup is not served): a view made of the subclass's inner
// layout, shown over the content of the Activity it was made with.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    public BasePopupView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getInnerLayoutId(), this, true);
    }

    protected abstract int getInnerLayoutId();

    public BasePopupView show() {
        if (getParent() == null && getContext() instanceof Activity) {
            ViewGroup content = ((Activity) getContext()).findViewById(android.R.id.content);
            content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    public boolean isShow() {
        return getParent() != null;
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
