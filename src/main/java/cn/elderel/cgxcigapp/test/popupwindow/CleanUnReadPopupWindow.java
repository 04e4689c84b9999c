/*
 * A full-screen, focusable confirm dialog with sure and cancel buttons that dims the host Activity
 * while open. The second constructor can replace the message and the confirm label; null or empty
 * values keep the layout's own text. Both buttons notify the optional ClickListener and then
 * dismiss, and dismiss is overridden so full opacity returns whichever caller closes the popup.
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

public class CleanUnReadPopupWindow extends PopupWindow {
    private Activity mActivity;
    private View viewRoot;
    private ClickListener mListener;

    /**
     * context must be an Activity because it is cast for setBgAlpha; dimming happens here at
     * construction, not when the popup is shown.
     */
    public CleanUnReadPopupWindow(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        viewRoot = inflater.inflate(R.layout.layout_popup_clean_un_read, null, false);
        setContentView(viewRoot);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        mActivity = (Activity) context;
        setBgAlpha(0.5f);
        initButtonListener();
    }

    /**
     * Same setup as the first constructor; the texts are applied after initButtonListener, which
     * only attaches listeners, so that order does not affect them.
     */
    public CleanUnReadPopupWindow(Context context, String content, String sure) {
        LayoutInflater inflater = LayoutInflater.from(context);
        viewRoot = inflater.inflate(R.layout.layout_popup_clean_un_read, null, false);
        setContentView(viewRoot);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        mActivity = (Activity) context;
        setBgAlpha(0.5f);
        initButtonListener();
        if (content != null && content.length() > 0) {
            TextView tvContent = viewRoot.findViewById(R.id.tv_content);
            tvContent.setText(content);
        }
        if (sure != null && sure.length() > 0) {
            TextView tvSure = viewRoot.findViewById(R.id.tv_sure);
            tvSure.setText(sure);
        }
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

    /**
     * Restoring alpha here covers any dismiss() call, not only the two buttons, so the Activity is
     * brightened again whoever closes the popup.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setBgAlpha(1.0f);
    }

    private void initButtonListener() {
        TextView tvCancel = viewRoot.findViewById(R.id.tv_cancel);
        TextView tvSure = viewRoot.findViewById(R.id.tv_sure);
        // The listener runs before dismissal, so it still sees the popup showing.
        tvCancel.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickCancel();
            }
            dismiss();
            setBgAlpha(1.0f); //改变屏幕背景透明度
        });
        tvSure.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onClickSure();
            }
            dismiss();
            setBgAlpha(1.0f); //改变屏幕背景透明度
        });
    }

    public void setClickListener(ClickListener listener) {
        this.mListener = listener;
    }

    public interface ClickListener {
        void onClickSure();

        void onClickCancel();
    }
}
