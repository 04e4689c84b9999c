/*
 * Shows a share-result confirmation dialog. The constructor inflates the layout, fills the
 * optional content text and sends the send and cancel button taps to an OnConfirmListener.
 * onCreate then attaches that view and widens the window to the screen.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.ui.message;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ScreenUtil;

public class ShareResultDialog extends Dialog {
    private TextView mSend, mCancle;
    private TextView mTvContent;

    private View mMenuView;

    public ShareResultDialog(Activity context, String shareContent, final OnConfirmListener onConfirmListener) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.share_result_dialog, null);
        mSend = (TextView) mMenuView.findViewById(R.id.btn_send);
        mCancle = (TextView) mMenuView.findViewById(R.id.btn_cancle);
        // The content view is looked up only for non-empty text, so mTvContent stays null
        // otherwise and the layout's own text is kept.
        if (shareContent != null && shareContent.length() > 0) {
            mTvContent = (TextView) mMenuView.findViewById(R.id.tvContent);
            mTvContent.setText(shareContent);
        }

        // 菜单单击事件, 点发送
        mSend.setOnClickListener(view -> onConfirmListener.toChat());
        // 点取消
        mCancle.setOnClickListener(view -> onConfirmListener.onCancel());
    }

    /**
     * A null or empty label leaves the send button's current text unchanged.
     */
    public void setSendContent(String content) {
        if (content != null && content.length() > 0) {
            mSend.setText(content);
        }
    }

    public interface OnConfirmListener {
        void onCancel();

        void toChat();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view was inflated in the constructor, so the button references found there already
        // belong to the content set here.
        setContentView(mMenuView);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = ScreenUtil.getScreenWidth(getContext());
        getWindow().setAttributes(lp);
        // A null background removes the default dialog window drawable, so only the inflated
        // layout's background shows.
        getWindow().setBackgroundDrawable(null);
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        show();
    }
}
