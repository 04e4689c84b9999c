/*
 * Shows the host's variant of the meeting menu: a full-width bottom dialog with exit, finish and
 * cancel items whose first two taps are passed to OnSelectItemListener. The window width, gravity
 * and animation are set in initView, which onCreate calls only after inflating the layout, so the
 * item lookups find their views.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.call.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ScreenUtil;

public class MeetingMoreHostDialog extends Dialog implements View.OnClickListener {
    /**
     * Invoked without a null check, so it must be non-null whenever exit or finish can be tapped.
     */
    private OnSelectItemListener onSelectItemListener;

    public MeetingMoreHostDialog(Context context, OnSelectItemListener onSelectItemListener) {
        super(context, R.style.BottomDialog);
        this.onSelectItemListener = onSelectItemListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.team_dialog_meeting_more_host);
        setCanceledOnTouchOutside(true);
        initView();
    }

    private void initView() {
        findViewById(R.id.tvExit).setOnClickListener(this);
        findViewById(R.id.tvFinish).setOnClickListener(this);
        findViewById(R.id.tvCancel).setOnClickListener(this);

        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Makes the dialog span the full screen width instead of the style's default width.
        lp.width = ScreenUtil.getScreenWidth(getContext());
        window.setAttributes(lp);
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
    }

    @Override
    public void onClick(View v) {
        // Dismisses before dispatching, so the callback runs after the dialog is closed; cancel
        // has no branch and just closes it.
        dismiss();
        if (R.id.tvExit == v.getId()) {
            onSelectItemListener.tv1Click();
        } else if (R.id.tvFinish == v.getId()) {
            onSelectItemListener.tv2Click();
        }
    }

    /**
     * tv1Click answers the tvExit item and tv2Click answers the tvFinish item.
     */
    public interface OnSelectItemListener {
        void tv1Click();

        void tv2Click();
    }
}
