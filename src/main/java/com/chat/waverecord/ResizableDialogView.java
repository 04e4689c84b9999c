/*
 * Shows the recording bubble: a wave view, a recognized-text line, a failure line and a countdown,
 * and switches which of them is visible as the gesture status changes. updateStatus and timeout
 * both refresh the countdown and then animate the wave view's width, where the current status
 * picks 70 dp for SEND and 35 dp otherwise. A one-second Timer cycles dotCount through 1, 2, 3 and
 * posts updateHint to the UI thread, so the hint shows the latest partial text followed by that
 * many dots. onRecognizeFinish stops the dots and shows either the final text or the failure line.
 */
package com.chat.waverecord;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class ResizableDialogView extends RelativeLayout implements ResizableView,TintableView,RecognizeResultListener{
    private static final String TAG = "ResizableDialogView";
    /**
     * Width animation length in milliseconds, read from an integer resource in init.
     */
    private long duration;
    private WaveRecordView.Status currentStatus;
    private TextView tvRecognizeFailed;
    private TextView tvRecognizeResult;
    private AudioWaveView audioWaveView;
    private WaveRecorder waveRecorder;
    /**
     * Latest partial recognition text; it starts empty, so the hint is only dots until the first
     * update.
     */
    private String recognizeResult = "";
    private TextView tvTimeLeft;
    /**
     * Seconds left, as last passed to timeout; the countdown shows only for 1 to 9, so the default
     * of 60 keeps it hidden.
     */
    private int timeLeft = 60;
    private LinearLayout llRoot;

    public ResizableDialogView(Context context) {
        super(context);
        init();
    }

    /**
     * Reads the text view, which only onRecognizeFinish fills; partial updates change the hint,
     * not the text.
     */
    public String getRecognizeResult() {
        return tvRecognizeResult.getText().toString();
    }

    public ResizableDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ResizableDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ResizableDialogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor ends here, so each instance inflates its layout and starts its own dot
     * timer.
     */
    private void init() {
        inflate(getContext(),R.layout.view_wave_dialog_recognize,this);
        llRoot = findViewById(R.id.llRoot);
        tvRecognizeFailed = findViewById(R.id.tvRecognizeFailed);
        tvRecognizeResult = findViewById(R.id.tvRecognizeResult);
        audioWaveView = findViewById(R.id.audioWaveView);
        tvTimeLeft = findViewById(R.id.tvTimeLeft);
        duration = getResources().getInteger(R.integer.wave_record_anim_time);
        // First tick after one second, then every second; run executes on the Timer thread, so the
        // view change is posted to the UI thread.
        dotTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d(TAG, "run() called");
                // Cycles 1, 2, 3, 1: from 3, 3 % 3 + 1 gives 1, and from the initial 0 it gives 1.
                dotCount = dotCount  % 3 + 1;
                post(() -> updateHint());
            }
        }, 1000, 1000);
    }

    /**
     * Builds the hint as partial text plus dotCount dots, e.g. "hello" with dotCount 2 gives
     * "hello··".
     */
    private void updateHint() {
        StringBuilder hint = new StringBuilder(recognizeResult);
        for (int i = 0; i < dotCount; i++) {
            hint.append("·");
        }
        tvRecognizeResult.setHint(hint);
    }

    private int dotCount;

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so no more hint updates are posted once the view leaves the window.
        dotTimer.cancel();
        super.onDetachedFromWindow();
    }

    private final Timer dotTimer = new Timer();

    /**
     * Targets 70 dp in SEND and 35 dp in CANCEL, RECOGNIZE or before any status is set.
     */
    private void startAnimator() {
        int px;
        if(currentStatus == WaveRecordView.Status.SEND){
            px = 70;
        }else{
            px = 35;
        }
        Animator animatorWidth = getAnimatorWidth(audioWaveView, (int) dip(px));
        animatorWidth.setDuration(duration);
        animatorWidth.start();
    }


    private Animator getAnimatorWidth(ResizableView view, int width) {
        int width1 = view.getWidth();
        // ObjectAnimator drives the target's setWidth through the "width" property; a view not yet
        // measured (width 0) starts from 35 dp instead of 0.
        return ObjectAnimator.ofInt(view, "width", width1 == 0 ? (int) dip(35) : width1, width);
    }

    @Override
    public int getTint() {
        // Returns the default color of the background tint list, the one setTint writes.
        return getBackgroundTintList().getDefaultColor();
    }

    @Override
    public void setTint(int color) {
        setBackgroundTintList(ColorStateList.valueOf(color));
    }

    @Override
    public void setWidth(int width) {
        // With no layout params set yet there is nothing to resize, so the call does nothing.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        layoutParams.width = width;
        requestLayout();
    }

    public void updateStatus(WaveRecordView.Status status) {
        // A repeated status returns early, so the width animation only restarts on a real change.
        if (currentStatus == status) {
            return;
        }
        currentStatus = status;
        // RECOGNIZE shows the text line and aligns the content to the end; other statuses hide it
        // and center the content.
        if (currentStatus == WaveRecordView.Status.RECOGNIZE) {
            tvRecognizeResult.setVisibility(VISIBLE);
            llRoot.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        }else{
            tvRecognizeResult.setVisibility(GONE);
            llRoot.setGravity(Gravity.CENTER);
        }
        updateTimeLeft();
        startAnimator();
    }

    private void updateTimeLeft() {
        // Countdown shows only for 1 to 9 seconds; 0, negatives and 10 or more hide it.
        if(timeLeft <= 0 || timeLeft >= 10){
            tvTimeLeft.setVisibility(GONE);
            return;
        }
        tvTimeLeft.setText(getContext().getString(R.string.tip_record_time_left_place_holder, timeLeft));
        // When shown, the countdown replaces the wave view in a color chosen by status; with
        // neither SEND nor RECOGNIZE it stays hidden and the wave view returns.
        if(currentStatus == WaveRecordView.Status.RECOGNIZE){
            tvTimeLeft.setTextColor(0xFF999999);
        }else if(currentStatus == WaveRecordView.Status.SEND){
            tvTimeLeft.setTextColor(0xFF333333);
        }else{
            tvTimeLeft.setVisibility(GONE);
            audioWaveView.setVisibility(VISIBLE);
            return;
        }
        tvTimeLeft.setVisibility(VISIBLE);
        audioWaveView.setVisibility(GONE);
    }

    /**
     * Converts dp to pixels and adds 0.5 so an int cast rounds, e.g. 35 dp at density 2.0 gives
     * 70.5, cast to 70.
     */
    public float dip(float dpi) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return dpi * scale + 0.5f;
    }

    public void setWaveRecorder(WaveRecorder waveRecorder) {
        this.waveRecorder = waveRecorder;
        // Routes the recorder's audio data straight to the wave view; the recorder must not be
        // null.
        waveRecorder.setAudioDataListener(audioWaveView);
    }

    @Override
    public void onPartialUpdate(String text) {
        // Only the hint changes, so the dots keep animating after the new text.
        recognizeResult = text;
        updateHint();
    }

    @Override
    public void onRecognizeFinish(boolean s, String desc) {
        // Cancelling the timer stops the dot animation before the final text goes into both hint
        // and text.
        dotTimer.cancel();
        tvRecognizeResult.setHint(recognizeResult);
        tvRecognizeResult.setText(recognizeResult);
        tvTimeLeft.setVisibility(GONE);
        // On success the wave view becomes INVISIBLE and keeps its space; on failure everything
        // but the failure line is GONE, and a null desc keeps the failure line's existing text.
        if(s){
            tvRecognizeResult.setVisibility(VISIBLE);
            audioWaveView.setVisibility(INVISIBLE);
            tvRecognizeFailed.setVisibility(GONE);
        }else{
            tvRecognizeResult.setVisibility(GONE);
            audioWaveView.setVisibility(GONE);
            tvRecognizeFailed.setVisibility(VISIBLE);
            if(desc != null){
                tvRecognizeFailed.setText(desc);
            }
        }
    }

    /**
     * Stores the remaining seconds, then refreshes the countdown and reruns the width animation
     * for the current status.
     */
    public void timeout(int timeLeft) {
        this.timeLeft = timeLeft;
        updateTimeLeft();
        startAnimator();
    }
}
