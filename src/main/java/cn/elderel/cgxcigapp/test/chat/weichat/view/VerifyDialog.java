/*
 * A single-line input dialog. All setters must be called before show(), because onCreate reads
 * them only once. The EditText created in the constructor is a template: filters and an input type
 * that callers set on it through getVerifyEdit are copied onto the layout's field. After onCreate,
 * getVerifyEdit returns that real field. Both buttons dismiss the dialog first and then call the
 * listener, if there is one.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;

/** Asks for one line of text (a title, an ID): send hands it on, cancel closes. */
public class VerifyDialog extends Dialog {
    public interface VerifyClickListener {
        void cancel();

        void send(String text);
    }

    private String title;
    private String hint;
    private String text = "";
    private int maxLength;
    private int okText;
    private VerifyClickListener listener;
    /**
     * Until onCreate runs this is a detached template view; after that it is the shown etContent.
     */
    private EditText editText;

    public VerifyDialog(Context context) {
        super(context);
        editText = new EditText(context);
    }

    public void setVerifyClickListener(String title, VerifyClickListener listener) {
        // No hint or label, empty text, and maxLength 0, which means no length limit.
        setVerifyClickListener(title, null, null, "", 0, listener);
    }

    public void setVerifyClickListener(String title, String label, String hint, String text, int maxLength, VerifyClickListener listener) {
        this.title = title;
        // The label is only a fallback: it is shown as the hint when no hint is given.
        this.hint = hint != null ? hint : label;
        this.text = text;
        this.maxLength = maxLength;
        this.listener = listener;
    }

    public void setVerifyClickListener(String title, String label, String hint, VerifyClickListener listener) {
        setVerifyClickListener(title, label, hint, "", 0, listener);
    }

    /**
     * A string resource id. 0, the default, keeps the layout's own OK text.
     */
    public void setOkButton(int resId) {
        okText = resId;
    }

    public EditText getVerifyEdit() {
        return editText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meet_dialog_verify);
        ((TextView) findViewById(R.id.title)).setText(title);
        EditText et = findViewById(R.id.etContent);
        // Filters and input type are copied from the template, so settings made through
        // getVerifyEdit before show() take effect.
        et.setFilters(editText.getFilters());
        et.setInputType(editText.getInputType());
        // The length limit is appended rather than replacing the filters, so copied filters keep
        // working. For example, one copied filter plus maxLength 20 gives an array of two, with
        // the LengthFilter last.
        if (maxLength > 0) {
            InputFilter[] f = et.getFilters();
            InputFilter[] all = new InputFilter[f.length + 1];
            System.arraycopy(f, 0, all, 0, f.length);
            all[f.length] = new InputFilter.LengthFilter(maxLength);
            et.setFilters(all);
        }
        et.setHint(hint);
        et.setText(text);
        // From here on getVerifyEdit returns the visible field, so a caller can read or change it
        // while the dialog is shown.
        editText = et;
        TextView ok = findViewById(R.id.sure);
        if (okText != 0) {
            ok.setText(okText);
        }
        findViewById(R.id.cancel).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.cancel();
            }
        });
        ok.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // The text is trimmed but may be empty; send is called even for blank input.
                listener.send(et.getText().toString().trim());
            }
        });
    }
}
