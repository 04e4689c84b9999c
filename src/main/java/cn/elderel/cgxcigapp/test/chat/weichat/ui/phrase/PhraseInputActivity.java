/*
 * Screen for typing one phrase, either to add it or, when started with an existing phrase, to edit
 * it. Callers build the intent with startIntent or startForEditIntent and read the accepted text
 * back with parseResult. The OK button trims the text and checks it against PhraseHelper's list.
 * Only then does it return the text under RESULT_OK and close the screen. A counter under the
 * field tracks the current length.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.phrase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;

public class PhraseInputActivity extends BaseActivity {

    private EditText etContent;
    private TextView tvInputLimit;
    private View btnOk;
    /**
     * The phrase being edited, or null or empty when adding; it picks the title, the prefilled
     * text and the unchanged-text shortcut.
     */
    private String editText;

    public static Intent startIntent(Context ctx) {
        return new Intent(ctx, PhraseInputActivity.class);
    }

    public static Intent startForEditIntent(Context ctx, String editStr) {
        Intent i = new Intent(ctx, PhraseInputActivity.class);
        i.putExtra("editText", editStr);
        return i;
    }

    @Nullable
    public static String parseResult(@Nullable Intent data) {
        if (data == null) {
            return null;
        }
        String text = data.getStringExtra("text");
        return text;
    }

    /**
     * Uses the same "text" extra key that parseResult reads, then closes the screen.
     */
    private void setResult(String text) {
        Intent data = new Intent().putExtra("text", text);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phrase_activity_input);
        editText = getIntent().getStringExtra("editText");
        initActionBar();
        initView();
    }

    private void initActionBar() {
        getSupportActionBar().hide();

        findViewById(R.id.iv_title_left).setOnClickListener(v -> {
            finish();
        });

        TextView tvTitle = (TextView) findViewById(R.id.tv_title_center);
        if (TextUtils.isEmpty(editText)) {
            tvTitle.setText(R.string.phrase_title_add);
        } else {
            tvTitle.setText(R.string.phrase_title_edit);
        }
    }

    private void initView() {
        etContent = (EditText) findViewById(R.id.etContent);
        tvInputLimit = (TextView) findViewById(R.id.tvInputLimit);
        btnOk = findViewById(R.id.btnOk);
        ButtonColorChange.tintBackground(btnOk);

        if (!TextUtils.isEmpty(editText)) {
            etContent.setText(editText);
        } else {
            // Focus is requested in a posted task, so it runs after layout and an empty add screen
            // opens with the cursor in the field.
            etContent.post(() -> etContent.requestFocus());
        }
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLimit(s.length());
            }
        });
        // Sets the counter once for the prefilled text, because the watcher is added after setText
        // and only reports later edits.
        updateLimit(etContent.getText().length());
        btnOk.setOnClickListener(v -> {
            String text = etContent.getText().toString().trim();
            if (TextUtils.isEmpty(text)) {
                ToastUtil.showToast(mContext, R.string.tip_input_empty);
                return;
            }
            // An edit that leaves the text unchanged closes the screen without setting a result.
            if (!TextUtils.isEmpty(editText) && TextUtils.equals(editText, text)) {
                finish();
                return;
            }
            // The check covers the whole stored list, so an edit that matches another existing
            // phrase is rejected as well.
            if (PhraseHelper.getList(mContext).contains(text)) {
                ToastUtil.showToast(mContext, R.string.phrase_tip_exists);
                return;
            }
            setResult(text);
        });
    }

    /**
     * For len 35 it shows "35/200" and colors only the digits: the span runs from 0 to
     * str.length(), here 0 to 2, and excludes the fixed "/200".
     */
    private void updateLimit(int len) {
        String str = String.valueOf(len);
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(str);
        ssb.append("/200");

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(0xff111111);
        ssb.setSpan(colorSpan, 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvInputLimit.setText(ssb);
    }
}
