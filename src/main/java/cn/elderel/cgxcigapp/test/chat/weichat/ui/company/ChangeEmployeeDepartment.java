/*
 * Single-field screen that reads a department id typed by the user and returns it to the caller
 * that started it through start.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.company;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;

/**
 * Picks the department of the company (companyId) an employee goes to: the result (RESULT_OK,
 * request code 1) carries "departmentId".
 */
public class ChangeEmployeeDepartment extends BaseActivity {

    public static void start(Activity activity, String companyId) {
        Intent intent = new Intent(activity, ChangeEmployeeDepartment.class);
        intent.putExtra("companyId", companyId);
        // The caller's onActivityResult must match request code 1 to pick up the result.
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_input);
        getSupportActionBar().hide();
        // The layout's own title bar stands in for the hidden action bar; its left icon closes the
        // screen without calling setResult, so the caller gets RESULT_CANCELED.
        findViewById(R.id.iv_title_left).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.department_id_hint);
        EditText etContent = findViewById(R.id.etContent);
        etContent.setHint(R.string.department_id_hint);
        TextView tvRight = findViewById(R.id.tv_title_right);
        tvRight.setText(R.string.sure);
        tvRight.setOnClickListener(v -> {
            String departmentId = etContent.getText().toString().trim();
            // Blank or whitespace-only input is ignored and the screen stays open; for example "
            // " trims to empty.
            if (TextUtils.isEmpty(departmentId)) {
                return;
            }
            setResult(RESULT_OK, new Intent().putExtra("departmentId", departmentId));
            finish();
        });
    }
}
