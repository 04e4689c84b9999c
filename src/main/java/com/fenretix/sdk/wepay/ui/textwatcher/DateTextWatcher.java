/*
 * Formats an EditText as two characters, a slash and the rest, and puts the cursor back where the
 * user expects it. beforeTextChanged sorts each edit into insert, delete or whole-text replacement
 * and precomputes the cursor in curIndex. afterTextChanged then strips slashes, rebuilds the text
 * for inserts and deletes, writes it back if it changed and moves the cursor. Writing back with
 * setText runs the watcher again as a whole-text replacement, which rebuilds nothing. setEditText
 * must be called to attach the watcher.
 */
package com.fenretix.sdk.wepay.ui.textwatcher;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class DateTextWatcher implements TextWatcher {

    private static final int MODE_INSERT = 0;
    private static final int MODE_DELETE = 1;
    private static final int MODE_SET_TEXT = 2;

    private int inputMode;
    private int curIndex;

    private EditText etPhone;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // Whole non-empty text replaced from index 0, which is how the setText in afterTextChanged
        // arrives. Example: typing "2" after "1" gives curIndex 2 and text "12", which is rebuilt
        // to "12/". The setText call then enters here with after 3 and moves curIndex to 3, so the
        // cursor ends after the slash.
        if (s.length() == count && start == 0 && count != 0) {
            inputMode = MODE_SET_TEXT;
            if (curIndex == 2 && after > 2) curIndex++;
        } else if (after == 0) {
            inputMode = MODE_DELETE;
            curIndex = start;
            // Deleting the character right after the slash steps back one: "12/3" losing its "3"
            // becomes "12" with the cursor at 2.
            if (start == 3 && s.length() >= 3) curIndex--;
        } else {
            inputMode = MODE_INSERT;
            curIndex = start + after;
            // An insert ending at 2 or 3 moves past the slash that will be added there.
            if ((curIndex == 2 || curIndex == 3)
                    && s.length() >= 2) curIndex++;
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        try {

            String oldText = s.toString();
            String newText = oldText.replace("/", "");

            int len = newText.length();
            StringBuilder sb = new StringBuilder();
            if (inputMode == MODE_INSERT) {
                // With fewer than two characters nothing is built, so the text stays as typed.
                if (len >= 2) {
                    sb.append(newText.substring(0, 2));
                    sb.append("/");
                    sb.append(newText.substring(2, len));
                }
            } else if (inputMode == MODE_DELETE) {
                if (len <= 2) {
                    sb.append(newText);
                } else  {
                    sb.append(newText.substring(0, 2));
                    sb.append("/");
                    sb.append(newText.substring(2, len));
                }
            }

            // An empty builder, as in the whole-text replacement mode, means no rewrite.
            if (sb.length() != 0) {
                if (!sb.toString().equals(oldText)) {
                    if(etPhone!=null)
                    etPhone.setText(sb);
                }
            }
            if(len!=0){
                if(etPhone!=null) {

                    etPhone.setSelection(curIndex);
                }
            }
        } catch (Exception e) {

            System.out.println("" + e.getMessage().toString());
        }

    }

    /**
     * Attaches this watcher to the field; afterTextChanged skips rewriting and cursor moves until
     * this is called.
     */
    public void setEditText(EditText etPhone) {
        this.etPhone = etPhone;
        etPhone.addTextChangedListener(this);
    }

}
