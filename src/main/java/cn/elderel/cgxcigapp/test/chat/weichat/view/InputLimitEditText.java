/*
 * An edit text whose length limits announce themselves: any plain length filter passed to
 * setFilters is swapped for an InputLimitFilter with the same maximum, so reaching the limit shows
 * a toast.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import cn.elderel.cgxcigapp.test.chat.weichat.view.factory.SkinEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;

public class InputLimitEditText extends SkinEditText {
    
    public InputLimitEditText(Context context) {
        super(context);
    }
    
    public InputLimitEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public InputLimitEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    
    @Override
    public void setFilters(InputFilter[] filters) {
        List<InputFilter> inputFilters = new ArrayList<>(Arrays.asList(filters));
        ListIterator<InputFilter> iterator = inputFilters.listIterator();
        while (iterator.hasNext()) {
            InputFilter filter = iterator.next();
            // Other filters and their order are kept, and InputLimitFilter instances pass through
            // unchanged; as LengthFilter subclasses they would otherwise be rewrapped with the
            // toast forced back on.
            if (filter instanceof InputFilter.LengthFilter && !(filter instanceof InputLimitFilter)) {
                iterator.set(new InputLimitFilter(getContext(), ((InputFilter.LengthFilter) filter).getMax()));
            }
        }
        super.setFilters(inputFilters.toArray(new InputFilter[0]));
    }
}
