/*
 * Handles the chat input's backspace key, removing a selection, a whole smiley token or a whole
 * emoji at once.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.text.Editable;
import android.widget.EditText;

/**
 * Edits of the chat input.
 */
public class InputManager {
    /** Deletes what is before the cursor (the selection, or a whole smiley, or one character). */
    public static void backSpaceChatEdit(EditText edit) {
        Editable text = edit.getText();
        int start = edit.getSelectionStart();
        int end = edit.getSelectionEnd();
        // A negative selection start means there is no cursor, so the deletion acts at the end of
        // the text.
        if (start < 0) {
            start = end = text.length();
        }
        if (start != end) {
            text.delete(Math.min(start, end), Math.max(start, end));
            return;
        }
        if (start == 0) {
            return;
        }
        int from = start - 1;
        // For "hi[smile]" with the cursor at 9, the '[' at index 2 is found, and if "[smile]" is a
        // listed smiley all seven characters go together.
        if (text.charAt(from) == ']') {
            int open = text.toString().lastIndexOf('[', from);
            if (open >= 0 && SmileyParser.getInstance(edit.getContext())
                    .isSmiley(text.subSequence(open, start).toString())) {
                from = open;
            }
        } else if (Character.isLowSurrogate(text.charAt(from)) && from > 0) {
            from--;
        }
        text.delete(from, start);
    }
}
