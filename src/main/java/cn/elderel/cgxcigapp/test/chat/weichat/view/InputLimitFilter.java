/*
 * Enforces a maximum text length like the platform LengthFilter and, when enabled, shows a toast
 * naming the maximum whenever input gets cut.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import cn.elderel.cgxcigapp.test.R;

public class InputLimitFilter extends InputFilter.LengthFilter {
    private Context ctx;
    private Toast toast;
    private boolean toastEnable;

    public InputLimitFilter(Context ctx, int max) {
        this(ctx, max, true);
    }

    public InputLimitFilter(Context ctx, int max, boolean toastEnable) {
        super(max);
        this.ctx = ctx;
        this.toastEnable = toastEnable;
    }
    
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The parent returns null when the edit fits unchanged and otherwise the shortened or
        // empty text, so a non-null result means the input was cut.
        CharSequence result = super.filter(source, start, end, dest, dstart, dend);
        if (result != null && toastEnable) {
            toastTextLimit();
        }
        return result;
    }
    
    private void toastTextLimit() {
        // The toast is built once and reused, so repeated cuts show the same toast again instead
        // of queuing new ones.
        if (toast == null) {
            toast = Toast.makeText(ctx, ctx.getString(R.string.input_most_length, getMax()), Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
