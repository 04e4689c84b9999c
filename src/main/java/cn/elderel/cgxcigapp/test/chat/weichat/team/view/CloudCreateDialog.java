/*
 * Shows a full-width bottom sheet with four choices and reports the tapped one to the caller as an
 * integer code. The constructor stores the callback. onCreate inflates the layout and calls
 * initView to wire the clicks and place the window. onClick closes the sheet before forwarding the
 * code.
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
 * 新建文件夹或上传
 */
public class CloudCreateDialog extends Dialog implements View.OnClickListener {
    /**
     * Called on every item tap without a null check, so the constructor must receive a non-null
     * listener.
     */
    private OnSelectItemListener onSelectItemListener;

    public CloudCreateDialog(Context context, OnSelectItemListener onSelectItemListener) {
        super(context, R.style.BottomDialog);
        this.onSelectItemListener = onSelectItemListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_dialog_cloud_create);
        setCanceledOnTouchOutside(true);

        initView();
    }

    private void initView() {
        findViewById(R.id.tvImage).setOnClickListener(this);
        findViewById(R.id.tvVideo).setOnClickListener(this);
        findViewById(R.id.tvFile).setOnClickListener(this);
        findViewById(R.id.tvFolder).setOnClickListener(this);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Full screen width plus bottom gravity makes the dialog sit edge to edge along the bottom
        // of the screen.
        lp.width = ScreenUtil.getScreenWidth(getContext());
        dialogWindow.setAttributes(lp);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    public void onClick(View v) {
        // The sheet is dismissed before the callback runs, so a listener that opens another dialog
        // does so after this one is gone.
        dismiss();
        int id = v.getId();
        // Codes sent: image 1, video 2, file 3, folder 0; a tap on any other view only closes the
        // sheet.
        if (id == R.id.tvImage) {
            onSelectItemListener.onItemClick(1);
        } else if (id == R.id.tvVideo) {
            onSelectItemListener.onItemClick(2);
        } else if (id == R.id.tvFile) {
            onSelectItemListener.onItemClick(3);
        } else if (id == R.id.tvFolder) {
            onSelectItemListener.onItemClick(0);
        }
    }

    public interface OnSelectItemListener {
        void onItemClick(int type);
    }
}
