/*
 * Adds hold-to-record behavior to a view: a press opens a full-screen dialog at the bottom of the
 * screen hosting WaveRecordView, and the view's touch events are forwarded into it. The open
 * dialog is kept in the view's tag under tag_wave_record, where the static dismiss and timeout
 * helpers look it up; the tag is cleared when the dialog is dismissed.
 */
package com.chat.waverecord;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class WaveRecordDialog extends Dialog implements WaveRecordView.OnDismissListener {
    private WaveRecordView waveRecordView;
    private WaveRecorder waveRecorder;

    /**
     * Private, so dialogs are created only by bind.
     */
    private WaveRecordDialog(Context context) {
        super(context,R.style.BottomDialog);
    }

    public static void bind(View view, WaveRecorder waveRecorder) {
        // Consumes every touch on the view; on ACTION_DOWN a running recorder drops the event,
        // otherwise a new dialog is shown and stored in the tag.
        view.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if(waveRecorder.isRunning()){
                    //启动着，不再处理本次触摸事件
                    return true;
                }
                WaveRecordDialog waveRecordDialog = new WaveRecordDialog(v.getContext());
                // Set before show because show runs onCreate, which passes the recorder to
                // WaveRecordView.
                waveRecordDialog.waveRecorder = waveRecorder;
                waveRecordDialog.setOnDismissListener(dialog -> {
                    v.setTag(R.id.tag_wave_record, null);
                });
                waveRecordDialog.show();
                v.setTag(R.id.tag_wave_record, waveRecordDialog);
            }
            // Every event, including the DOWN that opened the dialog, goes to the stored dialog,
            // so that press also starts recording.
            WaveRecordDialog waveRecordDialog = (WaveRecordDialog) v.getTag(R.id.tag_wave_record);
            if (waveRecordDialog != null) {
                waveRecordDialog.dispatchTouchEvent(event);
            }
            return true;
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches go to WaveRecordView once onCreate has built it; until then the dialog's default
        // dispatch handles them.
        if (waveRecordView != null) {
            return waveRecordView.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public static void dismiss(View tvRecord) {
        WaveRecordDialog waveRecordDialog = (WaveRecordDialog) tvRecord.getTag(R.id.tag_wave_record);
        if (waveRecordDialog != null) {
            waveRecordDialog.dismiss();
        }
    }

    /**
     * Does nothing when no dialog is stored on the view.
     */
    public static void timeout(View burstRecordBtn,int timeLeft) {
        WaveRecordDialog waveRecordDialog = (WaveRecordDialog) burstRecordBtn.getTag(R.id.tag_wave_record);
        if (waveRecordDialog != null) {
            waveRecordDialog.timeout(timeLeft);
        }
    }

    public void timeout(int timeLeft) {
        waveRecordView.timeout(timeLeft);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        waveRecordView = new WaveRecordView(getContext());
        waveRecordView.setOnDismissListener(this);
        waveRecordView.setWaveRecorder(waveRecorder);
        setContentView(waveRecordView);
        // Touches outside the window do not cancel the dialog.
        setCanceledOnTouchOutside(false);

        Window window = this.getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // Sizes the window to the display's full pixel dimensions, anchored to the bottom.
        windowParams.height = dm.heightPixels;
        windowParams.width = dm.widthPixels;
        window.setAttributes(windowParams);
        window.setGravity(Gravity.BOTTOM);
    }
}
