/*
 * Keeps a per-user list of label names in the "labels" SharedPreferences file, stored as a
 * fastjson string array. onCreate loads that array into labels, which backs the ListView adapter
 * directly. The add button appends a name, rewrites the whole array and refreshes the list.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.contacts.label;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.ui.base.BaseActivity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签: the signed-in user's labels for sorting friends, kept on this device; a new one is
 * added by name.
 */
public class LabelActivityNewUI extends BaseActivity {
    private final List<String> labels = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private String key;

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, LabelActivityNewUI.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        // Keying by user id, for example "labels_u1", keeps each signed-in account's labels
        // separate inside the one preferences file.
        key = "labels_" + coreManager.getSelf().getUserId();
        String saved = getSharedPreferences("labels", MODE_PRIVATE).getString(key, null);
        if (saved != null) {
            labels.addAll(JSON.parseArray(saved, String.class));
        }
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels);
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        EditText etName = findViewById(R.id.et_name);
        findViewById(R.id.btn_add).setOnClickListener(v -> {
            String name = etName.getText().toString().trim();
            // Empty names and exact duplicates are skipped, yet the field is cleared either way;
            // for example, adding "Work" twice stores it once.
            if (!TextUtils.isEmpty(name) && !labels.contains(name)) {
                labels.add(name);
                getSharedPreferences("labels", MODE_PRIVATE).edit().putString(key, JSON.toJSONString(labels)).apply();
                adapter.notifyDataSetChanged();
            }
            etName.setText("");
        });
    }
}
