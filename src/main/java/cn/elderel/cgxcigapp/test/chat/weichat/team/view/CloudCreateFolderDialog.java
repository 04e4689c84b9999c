/*
 * Lets the user type a folder name in a bottom sheet sized to 90% of the screen height, and hands
 * a non-empty name to the caller. initView dims the create button while the field is empty and
 * wires the close and create taps. The name reaches the listener only through the create tap,
 * after which the sheet closes.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ScreenUtil;

/**
 * 新建文件夹
 */
public class CloudCreateFolderDialog extends Dialog implements View.OnClickListener {
    private EditText etName;
    private OnCloudCreateFolderListener onCloudCreateFolderListener;

    public CloudCreateFolderDialog(Context context, OnCloudCreateFolderListener onCloudCreateFolderListener) {
        super(context, R.style.BottomDialog);
        this.onCloudCreateFolderListener = onCloudCreateFolderListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_dialog_cloud__folder_create);
        setCanceledOnTouchOutside(true);

        initView();
    }

    private void initView() {
        findViewById(R.id.ivClose).setOnClickListener(this);
        final TextView tvCreate = findViewById(R.id.tvCreate);
        tvCreate.setOnClickListener(this);

        etName = findViewById(R.id.etName);
        // Only afterTextChanged does work; it recomputes the create button's alpha from the whole
        // current text after each edit.
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Example: clearing the field sets alpha to 0.35 and typing "a" restores 1. The
                // button stays clickable either way; the check on tap enforces the rule.
                tvCreate.setAlpha(((!TextUtils.isEmpty(etName.getText().toString())) ? 1f : 0.35f));
            }
        });
        // This listener takes the place of the one set on tvCreate above. An empty name leaves the
        // sheet open and sends nothing. A non-empty one is passed exactly as typed, with no
        // trimming, so a name made of spaces counts as non-empty, and then the sheet closes.
        tvCreate.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(etName.getText().toString())) {
                onCloudCreateFolderListener.createFolder(etName.getText().toString());
                dismiss();
            }
        });

        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ScreenUtil.getScreenWidth(getContext());
        // Height is 90% of the screen height, truncated to int; for example, 2000 px gives 1800.
        lp.height = (int) (ScreenUtil.getScreenHeight(getContext()) * 0.9);
        dialogWindow.setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    public void onClick(View v) {
        // Any tap routed here, including the close icon, simply dismisses the sheet.
        dismiss();
        int id = v.getId();
        if (id == R.id.ivClose) {
            dismiss();
        } else if (id == R.id.tvCreate) {
            dismiss();
        }
    }

    public interface OnCloudCreateFolderListener {
        void createFolder(String name);
    }
}
