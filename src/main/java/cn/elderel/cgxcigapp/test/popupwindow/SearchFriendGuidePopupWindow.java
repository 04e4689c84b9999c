/*
 * A full-screen guide popup that dims the host Activity as soon as it is constructed. Its cancel
 * and confirm buttons behave the same: each restores full opacity, dismisses and calls
 * SPUtil.saveSearchGuide with the Activity, so either choice only closes the guide and records it.
 */
package cn.elderel.cgxcigapp.test.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.util.SPUtil;

public class SearchFriendGuidePopupWindow extends PopupWindow {
    private Activity mActivity;
    private View viewRoot;

    /**
     * context must be an Activity because it is cast for setBgAlpha, which runs here before the
     * popup is shown.
     */
    public SearchFriendGuidePopupWindow(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        viewRoot = inflater.inflate(R.layout.layout_popup_search_friend, null, false);
        setContentView(viewRoot);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        mActivity = (Activity) context;
        setBgAlpha(0.5f);
        initButtonListener();
    }

    /**
     * Changes the alpha of the host Activity's whole window and adds FLAG_BLUR_BEHIND on every
     * call without clearing it.
     */
    public void setBgAlpha(float alpha) {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes(); //获取当前屏幕的属性
        params.alpha = alpha;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        mActivity.getWindow().setAttributes(params); //修改当前屏幕的属性
    }

    private void initButtonListener() {
        TextView tvCancel = viewRoot.findViewById(R.id.tv_cancel);
        TextView tvSure = viewRoot.findViewById(R.id.tv_sure);
        // There is no listener here; the only effect beyond closing is the SPUtil.saveSearchGuide
        // call, made on either button.
        tvCancel.setOnClickListener(view -> {
            setBgAlpha(1.0f); //改变屏幕背景透明度
            dismiss();
            SPUtil.saveSearchGuide(mActivity);
        });
        tvSure.setOnClickListener(view -> {
            setBgAlpha(1.0f); //改变屏幕背景透明度
            dismiss();
            SPUtil.saveSearchGuide(mActivity);
        });
    }
}
