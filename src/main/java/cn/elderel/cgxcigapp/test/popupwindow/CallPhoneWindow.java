/*
 * A full-screen popup offering up to two phone numbers, labelled as mobile and landline, plus a
 * cancel button. The constructor dims the host Activity window to half opacity at once, before the
 * popup is even shown. Each button reports to the optional ClickListener, restores full opacity
 * and dismisses; the caller receives the chosen number through onClickCall and decides what to do
 * with it.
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

public class CallPhoneWindow extends PopupWindow {
    private Activity mActivity;
    private View viewRoot;
    private ClickListener listener;
    private String phoneNumber1;
    private String phoneNumber2;

    /**
     * context must be an Activity because it is cast for the window dimming; both numbers are
     * stored before initButtonListener reads them for the labels and visibility.
     */
    public CallPhoneWindow(Context context, String phoneNumber1, String phoneNumber2) {
        LayoutInflater inflater = LayoutInflater.from(context);
        viewRoot = inflater.inflate(R.layout.layout_popup_call_phone, null, false);
        setContentView(viewRoot);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        mActivity = (Activity) context;
        setBgAlpha(0.5f);
        this.phoneNumber1 = phoneNumber1;
        this.phoneNumber2 = phoneNumber2;
        initButtonListener();
    }

    /**
     * Changes the alpha of the host Activity's whole window, not the popup, and adds
     * FLAG_BLUR_BEHIND on every call without clearing it.
     */
    public void setBgAlpha(float alpha) {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes(); //获取当前屏幕的属性
        params.alpha = alpha;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        mActivity.getWindow().setAttributes(params); //修改当前屏幕的属性
    }

    private void initButtonListener() {
        TextView tvCancel = viewRoot.findViewById(R.id.tv_cancel);
        TextView tvCall1 = viewRoot.findViewById(R.id.tv_call1);
        TextView tvCall2 = viewRoot.findViewById(R.id.tv_call2);
        tvCall1.setText("手机：" + phoneNumber1);
        tvCall2.setText("固定电话：" + phoneNumber2);
        // The listener runs before alpha is restored and the popup dismissed, so it still sees the
        // popup showing.
        tvCancel.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickCancel();
            }
            setBgAlpha(1.0f); //改变屏幕背景透明度
            dismiss();
        });
        tvCall1.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickCall(phoneNumber1);
            }
            setBgAlpha(1.0f); //改变屏幕背景透明度
            dismiss();
        });
        tvCall2.setOnClickListener(view -> {
            if (listener != null) {
                listener.onClickCall(phoneNumber2);
            }
            setBgAlpha(1.0f); //改变屏幕背景透明度
            dismiss();
        });
        // A null or empty number hides its row, so passing two empty numbers leaves only the
        // cancel button.
        if (phoneNumber1 == null || phoneNumber1.length() == 0) {
            tvCall1.setVisibility(View.GONE);
        }
        if (phoneNumber2 == null || phoneNumber2.length() == 0) {
            tvCall2.setVisibility(View.GONE);
        }
    }

    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void onClickCall(String phoneNumber);

        void onClickCancel();
    }
}
