/*
 * Lets the user edit one text value and return it to the calling activity. A caller launches it
 * through start with an Argument. onCreate reads that Argument back, then builds the title bar and
 * the input field in that order. The save button stays disabled until the text differs from the
 * original. Saving trims the text, optionally rejects empty input, and returns it under the "text"
 * extra. The caller reads that extra with parseResult.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.tool.ButtonColorChange;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;
import cn.elderel.cgxcigapp.test.chat.weichat.util.filter.RegexInputFilter;
import cn.elderel.cgxcigapp.test.chat.weichat.view.InputLimitFilter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 单行输入
 */
public class SingleInputActivity extends BaseActivity {
    /**
     * Travels as a Serializable intent extra under "argument". Every setter returns this so calls
     * can be chained. A field left null keeps the EditText's default behaviour.
     */
    public static class Argument implements Serializable {
        private String title;
        private String text;
        private String hint;
        /**
         * Maximum input size handed to InputLimitFilter; null adds no length filter.
         */
        private Integer length;
        private Boolean singleLine;
        /**
         * Only Boolean.TRUE blocks saving empty input; null and false both let an empty string be
         * returned.
         */
        private Boolean emptyCheck;
        private String regex;

        public String getTitle() {
            return title;
        }

        public Argument setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getHint() {
            return hint;
        }

        public Argument setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Integer getLength() {
            return length;
        }

        public Argument setLength(Integer length) {
            this.length = length;
            return this;
        }

        public Boolean getSingleLine() {
            return singleLine;
        }

        public Argument setSingleLine(Boolean singleLine) {
            this.singleLine = singleLine;
            return this;
        }

        public String getText() {
            return text;
        }

        public Argument setText(String text) {
            this.text = text;
            return this;
        }

        public Boolean getEmptyCheck() {
            return emptyCheck;
        }

        public Argument setEmptyCheck(Boolean emptyCheck) {
            this.emptyCheck = emptyCheck;
            return this;
        }

        public String getRegex() {
            return regex;
        }

        public Argument setRegex(String regex) {
            this.regex = regex;
            return this;
        }
    }

    private TextView tv_title_right;
    private EditText etContent;
    private Argument argument;

    /**
     * The result arrives in the caller's onActivityResult with this requestCode, and parseResult
     * reads it from there.
     */
    public static void start(Activity activity, int requestCode, Argument argument) {
        Intent intent = new Intent(activity, SingleInputActivity.class);
        intent.putExtra("argument", argument);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns null when the activity closed without a result, for example through the left title
     * icon, because no data intent is set then.
     */
    public static String parseResult(Intent intent) {
        if (intent != null) {
            return intent.getStringExtra("text");
        } else {
            return null;
        }
    }

    /**
     * Always reports RESULT_OK and closes the screen, so only the save path produces a non-null
     * result.
     */
    private void setResult(String text) {
        setResult(RESULT_OK, new Intent().putExtra("text", text));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_input);
        argument = (Argument) getIntent().getSerializableExtra("argument");
        initActionBar();
        initView();
    }

    private void initActionBar() {
        //标题栏
        getSupportActionBar().hide();
        // Closes without calling setResult, which the caller sees as no result.
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        TextView centerTitle = (TextView) findViewById(R.id.tv_title_center);
        if (!TextUtils.isEmpty(argument.title)) {
            centerTitle.setText(argument.title);
        }
        tv_title_right = (TextView) findViewById(R.id.tv_title_right);
        // Starts disabled; the text watcher in initView is what enables it.
        tv_title_right.setEnabled(false);
        tv_title_right.setBackground(mContext.getResources().getDrawable(R.drawable.bg_btn_grey_circle));
        ButtonColorChange.tintBackground(tv_title_right);
        tv_title_right.setTextColor(getResources().getColor(R.color.white));
        tv_title_right.setText(getResources().getString(R.string.save));
        // title 右侧保存按钮事件处理
        tv_title_right.setOnClickListener(v -> {
            // Trimmed before both the empty check and the result, so "  ab " returns "ab" and
            // all-whitespace input counts as empty.
            String content = etContent.getText().toString().trim();
            if (Boolean.TRUE.equals(argument.emptyCheck) && TextUtils.isEmpty(content)) {
                ToastUtil.showToast(mContext, R.string.tip_input_empty);
                return;
            }

            setResult(content);
        });
    }

    private void initView() {
        etContent = (EditText) findViewById(R.id.etContent);
        if (!TextUtils.isEmpty(argument.hint)) {
            etContent.setHint(argument.hint);
        }
        if (!TextUtils.isEmpty(argument.text)) {
            etContent.setText(argument.text);
            // Posted so the cursor moves to the end after the view has laid out the text; for
            // "abc" the selection lands at index 3.
            etContent.post(() -> {
                etContent.setSelection(argument.text.length());
            });
        }

        if (argument.singleLine != null) {
            etContent.setSingleLine(argument.singleLine);
        }
        if (argument.length != null) {
            // Replaces the EditText's filter array with just the length filter.
            etContent.setFilters(new InputFilter[]{new InputLimitFilter(mContext, argument.length)});
        }
        if (!TextUtils.isEmpty(argument.regex)) {
            // Appends to the current filters rather than replacing them, so a length filter set
            // above stays active.
            ArrayList list = new ArrayList<>(Arrays.asList(etContent.getFilters()));
            list.add(new RegexInputFilter(argument.regex));
            etContent.setFilters((InputFilter[]) list.toArray(new InputFilter[0]));
        }
        // Registered after the initial setText, so the prefilled text does not fire it and the
        // save button stays disabled.
        etContent.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Compares the raw text with argument.text, so adding a trailing space enables saving
            // even though the trimmed result is unchanged. When argument.text is null, an emptied
            // field gives "" versus null, which are not equal, so the button stays enabled.
            public void afterTextChanged(Editable s) {
                /*
                 * 实时监听EditText内的文字改变
                 * 内容与原文本不同时才可使得保存按钮可点击
                 */
                tv_title_right.setEnabled(!TextUtils.equals(s, argument.text));
            }
        });
    }
}
