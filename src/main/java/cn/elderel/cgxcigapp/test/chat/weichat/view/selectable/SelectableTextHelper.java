package cn.elderel.cgxcigapp.test.chat.weichat.view.selectable;

import android.text.Selection;
import android.text.Spannable;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;

/**
 * Selecting part of a bubble's text. It hangs on its view as tag R.id.selectable_helper.
 */
public class SelectableTextHelper {
    private final TextView textView;

    public SelectableTextHelper(TextView textView) {
        this.textView = textView;
        textView.setTextIsSelectable(true);
        textView.setTag(R.id.selectable_helper, this);
    }

    /** After a touch: an empty selection is dropped, a real one kept. */
    public void ensureSelection() {
        CharSequence text = textView.getText();
        if (text instanceof Spannable && Selection.getSelectionStart(text) == Selection.getSelectionEnd(text)) {
            Selection.removeSelection((Spannable) text);
        }
    }
}
