/*
 * Base bottom sheet for the recording dialogs: it applies the BottomDialog style and lets touches
 * outside close it. Through initWindow it makes the window full screen width, bottom-aligned,
 * undimmed and animated. Subclasses call initWindow after setting their content.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.audio.moverecord;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ScreenUtil;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 录音识别底部弹窗
 *
 */
public abstract class MoveRecordBottomDialog extends BottomSheetDialog {

    protected MoveRecordBottomDialog(Context context) {
        super(context, R.style.BottomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(true);
    }

    protected void initWindow() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtil.getScreenWidth(getContext());
        window.setAttributes(lp);
        // Zero dim leaves the screen behind the sheet undarkened.
        window.setDimAmount(0);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialog_Animation);

    }

}
