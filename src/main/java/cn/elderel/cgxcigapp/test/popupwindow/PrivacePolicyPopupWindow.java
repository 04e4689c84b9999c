/*
 * A full-screen privacy consent popup that dims the host Activity and shows a prompt with two
 * tappable titles, each opening PrivateActivity on its own URL. Agreeing notifies the listener and
 * dismisses; declining notifies the listener, dismisses and then ends the whole process with
 * System.exit(0). The URLs are read only when a title is tapped, so setPrivateUrl and
 * setAgreementUrl may be called after construction as long as it is before the user taps.
 */
package cn.elderel.cgxcigapp.test.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.activity.PrivateActivity;

public class PrivacePolicyPopupWindow extends PopupWindow {
    private Activity mActivity;
    private View viewRoot;
    private ClickListener listener;
    /**
     * h5地址
     */
    private String privateUrl;//隐私地址
    /**
     * Both URLs stay null until their setters run; a tap before that passes a null url extra to
     * PrivateActivity.
     */
    private String agreementUrl;//服务协议地址

    public PrivacePolicyPopupWindow(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        viewRoot = inflater.inflate(R.layout.layout_popup_privace_policy, null, false);
        setContentView(viewRoot);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(false);
        // Cast is required because setBgAlpha and initCenterListener use Activity methods; it must
        // precede both calls below.
        mActivity = (Activity) context;
        setBgAlpha(0.5f);
        initButtonListener();
        initCenterListener();
    }

    public void setPrivateUrl(String privateUrl) {
        this.privateUrl = privateUrl;
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public void setBgAlpha(float alpha) {
        WindowManager.LayoutParams params = mActivity.getWindow().getAttributes(); //获取当前屏幕的属性
        params.alpha = alpha;
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
        mActivity.getWindow().setAttributes(params); //修改当前屏幕的属性
    }

    private void initButtonListener() {
        TextView tvCancel = viewRoot.findViewById(R.id.tv_cancel);//不同意
        TextView tvSure = viewRoot.findViewById(R.id.tv_sure);//同意
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called before System.exit, so it is the last code of this flow
                // to run; nothing after exit executes.
                if (listener != null) {
                    listener.onClickCancel();
                }
                setBgAlpha(1.0f); //改变屏幕背景透明度
                dismiss();
                // 直接退出
                System.exit(0);
            }
        });
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClickSure();
                }
                setBgAlpha(1.0f); //改变屏幕背景透明度
                dismiss();
            }
        });
    }

    /**
     * Builds the prompt from dcloud_privacy_prompt_message1 and marks two ranges as
     * ClickableSpans. The resource must contain both 《隐私政策》 and 《服务协议》; if one is missing, indexOf
     * returns -1 and setSpan receives a negative start.
     */
    private void initCenterListener() {
        TextView tvContent1 = viewRoot.findViewById(R.id.tv_content1);
        SpannableStringBuilder style = new SpannableStringBuilder();
        String content1 = mActivity.getString(R.string.dcloud_privacy_prompt_message1);
        style.append(content1);
        //两个可点击文字的开始下标
        int start = content1.indexOf("《隐私政策》");
        int end = content1.indexOf("《服务协议》");
        // Each marked title is six characters including the book-title brackets, e.g. a start of
        // 10 covers characters 10 to 15, since the end index 16 is exclusive.
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(mActivity, PrivateActivity.class);
                intent.putExtra("url", privateUrl);
                intent.putExtra("title", "隐私政策");
                mActivity.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);       //设置文字颜色
                ds.setUnderlineText(false);      //不显示下划线
            }
        }, start, start + 6, 0);
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent(mActivity, PrivateActivity.class);
                intent.putExtra("url", agreementUrl);
                intent.putExtra("title", "服务协议");
                mActivity.startActivity(intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.BLUE);       //设置文字颜色
                ds.setUnderlineText(false);      //不显示下划线
            }
        }, end, end + 6, 0);
        tvContent1.setText(style);
        // LinkMovementMethod is what routes taps to the ClickableSpans; without it the text would
        // be coloured but not tappable.
        tvContent1.setMovementMethod(LinkMovementMethod.getInstance());
        //设置高亮颜色 需要不显示可用 透明色
        tvContent1.setHighlightColor(Color.TRANSPARENT);
    }

    public void setClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void onClickSure();

        void onClickCancel();
    }
}
