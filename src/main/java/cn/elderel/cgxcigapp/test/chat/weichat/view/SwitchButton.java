/*
 * Remembers the listener it is given so that setCheckedWithoutCallback can detach it, change the
 * state and put it back; a state change made that way reaches no listener.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/** A switch that can be set without telling its listener. */
public class SwitchButton extends Switch {
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    public void setCheckedWithoutCallback(boolean checked) {
        // The field copy is what restores the listener afterwards; calling super keeps the field
        // from being overwritten with null.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }
}
