/*
 * Shows a full-width bottom sheet with two recycle-bin actions plus cancel, and reports the choice
 * through a two-method listener. onCreate inflates the layout and calls initView for click wiring
 * and window placement. onClick closes the sheet first and then calls selectMore or
 * clearRecycleBin.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.team.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ScreenUtil;

/**
 * 回收站右上角更多选项选择模式
 */
public class CloudRecycleBinMoreDialog1 extends Dialog implements View.OnClickListener {
    /**
     * Set once in the constructor and invoked without a null check, so it must be non-null.
     */
    private final OnCloudRecycleBinMoreDialogClickListener onCloudFileMoreDialogClickListener;

    public CloudRecycleBinMoreDialog1(
            Context context,
            OnCloudRecycleBinMoreDialogClickListener onCloudFileMoreDialogClickListener) {
        super(context, R.style.BottomDialog);
        this.onCloudFileMoreDialogClickListener = onCloudFileMoreDialogClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_dialog_cloud_recycle_bin_more1);
        setCanceledOnTouchOutside(true);

        initView();
    }

    private void initView() {
        findViewById(R.id.tvSelectMore).setOnClickListener(this);
        findViewById(R.id.tvClearRecycleBin).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full screen width plus bottom gravity places the sheet edge to edge along the bottom of
        // the screen.
        lp.width = ScreenUtil.getScreenWidth(getContext());
        dialogWindow.setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    public void onClick(View v) {
        // Cancel matches neither branch below, so it only dismisses.
        dismiss();
        int id = v.getId();
        if (id == R.id.tvSelectMore) {
            onCloudFileMoreDialogClickListener.selectMore();
        } else if (id == R.id.tvClearRecycleBin) {
            onCloudFileMoreDialogClickListener.clearRecycleBin();
        }
    }

    public interface OnCloudRecycleBinMoreDialogClickListener {
        void selectMore();

        void clearRecycleBin();
    }
}
