/*
 * Animates a dialog container and its arrow between the send, cancel and recognize states of
 * recording. The three state X positions arrive through setters. Once all are set, initAnimator
 * enables animation and plays any stored status, and later updateStatus and timeout calls replay
 * it. Each animation moves translation, width and tint from the views' current values, with the
 * send position as zero translation. Recognition results and the recorder are passed to the
 * container, and a failed recognition forces the cancel colour.
 */
package com.chat.waverecord;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 语音识别提示界面
 */
public class RecognizeDialogView extends RelativeLayout implements RecognizeResultListener {

    private static final String TAG = "RecognizeDialogView";

    //动画持续时间
    private long duration;

    //箭头
    private TintableImageView ivArrow;
    //对话框容器，当 sendX、recognizeX 和 cancelX 指定之后才开始动画
    private ResizableDialogView rlDialog;

    //当前时间剩余时间
    private int timeLeft = 60;

    //录音器
    private WaveRecorder waveRecorder;

    //是否已经初始化动画
    private boolean animatorReady;

    //发送状态对应的X位置
    private int sendX;
    //识别状态对应的X位置
    private int recognizeX;
    //取消状态对应的X位置
    private int cancelX;
    //当前状态
    private WaveRecordView.Status currentStatus;
    //预先获取两个颜色，减少计算
    private int colorCancel;
    private int colorActive;
    //最近一次启动的动画
    private AnimatorSet arrowAnimator;
    private AnimatorSet dialogAnimator;

    /**
     * 设置 Arrow 和 Dialog 在发送状态的位置
     * @param sendX X 坐标
     */
    public void setSendX(int sendX) {
        this.sendX = sendX;
        // Each setter retries initAnimator, so the three positions can be set in any order.
        initAnimator();
    }

    /**
     * 设置 Arrow 和 Dialog 在取消状态的位置
     * @param cancelX X 坐标
     */
    public void setCancelX(int cancelX) {
        this.cancelX = cancelX;
        initAnimator();
    }

    /**
     * 设置 Arrow 和 Dialog 在识别状态的位置
     * @param recognizeX X 坐标
     */
    public void setRecognizeX(int recognizeX) {
        this.recognizeX = recognizeX;
        initAnimator();
    }

    /**
     * 初始化动画
     */
    private void initAnimator(){
        if (animatorReady){
            return;
        }
        // Zero counts as unset, so animation stays off until all three positions are non-zero.
        if (sendX == 0 || cancelX == 0 || recognizeX == 0){
            return;
        }
        Log.d(TAG, "initAnimator() called with: sendX = [" + sendX + "], cancelX = [" + cancelX + "], recognizeX = [" + recognizeX + "]");
        // Never cleared, so later position changes are simply read by the next animation.
        animatorReady = true;
        startAnimator();
    }

    //开始动画，调用之前需要设置好 sendX、recognizeX、cancelX，
    private void startAnimator(){
        if (!animatorReady){
            return;
        }
        // Nothing to animate until updateStatus has supplied a state.
        if (currentStatus == null){
            return;
        }
        AnimatorSet setArrow = new AnimatorSet();
        AnimatorSet setDialog = new AnimatorSet();
        int color;
        if (currentStatus == WaveRecordView.Status.CANCEL){
            color = colorCancel;
        }else {
            color = colorActive;
        }

        switch (currentStatus) {
            case SEND:
                setArrow.playTogether(
                        getAnimatorX(ivArrow, 0),
                        getAnimatorTint(ivArrow, color));
                //剩余时间越多越窄，宽度限制在 160dp ~ 250dp
                int w = Math.max(Math.min(250 - timeLeft, 250), 160);
                // Width is 250 - timeLeft dp, clamped to 160-250: the default 60s gives 190dp, 0s
                // gives 250dp, and 90s or more gives 160dp.
                setDialog.playTogether(
                        getAnimatorX(rlDialog, 0),
                        getAnimatorWidth(rlDialog, (int) dip(w)),
                        getAnimatorTint(rlDialog, color));
                break;
            case CANCEL:
                //Container 80dp
                setArrow.playTogether(
                        getAnimatorX(ivArrow, cancelX - sendX),
                        getAnimatorTint(ivArrow, color));
                // Both views shift by cancelX - sendX, since translations are measured from the
                // send position, and the container shrinks to 80dp.
                setDialog.playTogether(
                        getAnimatorX(rlDialog, cancelX - sendX),
                        getAnimatorWidth(rlDialog, (int) dip(80)),
                        getAnimatorTint(rlDialog, color));
                break;
            case RECOGNIZE:
                //Container 90%
                setArrow.playTogether(
                        getAnimatorX(ivArrow, recognizeX - sendX),
                        getAnimatorTint(ivArrow, color));
                // Only the arrow moves to the recognize position; the container stays at the send
                // position and widens to 90% of this view, e.g. 900px in a 1000px view.
                setDialog.playTogether(
                        getAnimatorX(rlDialog, 0f),
                        getAnimatorWidth(rlDialog, getWidth() * 9 / 10),
                        getAnimatorTint(rlDialog, color));
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + currentStatus);
        }
        // The sets just started are kept so onRecognizeFinish can end them.
        setArrow.setTarget(ivArrow);
        setArrow.setDuration(duration);
        setArrow.start();
        arrowAnimator = setArrow;
        setDialog.setTarget(rlDialog);
        setDialog.setDuration(duration);
        setDialog.start();
        dialogAnimator = setDialog;
    }

    //获取宽度动画
    private ObjectAnimator getAnimatorWidth(ResizableView view, int width){
        int currentWidth = view.getWidth();
        // A view not yet laid out reports 0, so the animation starts from 80dp instead.
        if (currentWidth == 0){
            currentWidth = (int) dip(80);
        }
        return ObjectAnimator.ofInt(view, "width", currentWidth, width);
    }
    //获取 Tint 动画
    private ObjectAnimator getAnimatorTint(TintableView view, int color){
        // ofArgb interpolates each colour channel and applies frames via setTint, starting from
        // getTint so a change mid-animation continues from the current colour.
        return ObjectAnimator.ofArgb(view, "tint", view.getTint(), color);
    }
    //获取X坐标动画
    private ObjectAnimator getAnimatorX(View view, float x){
        // Starts from the current translation, so a new state animates from wherever the view is
        // now.
        return ObjectAnimator.ofFloat(view, "translationX", view.getTranslationX(), x);
    }

    /**
     * 根据状态更新动画
     * @param status 当前状态
     */
    public void updateStatus(WaveRecordView.Status status){
        // Repeated reports of the same state are ignored, so an animation in progress is not
        // restarted.
        if (currentStatus == status){
            return;
        }
        this.currentStatus = status;

        // The status is stored and forwarded even before the positions are known; startAnimator
        // then returns, and initAnimator plays it later.
        rlDialog.updateStatus(status);

        startAnimator();
    }

    public RecognizeDialogView(Context context) {
        super(context);
        init();
    }

    public RecognizeDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecognizeDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public RecognizeDialogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * 初始化布局
     */
    private void init(){
        View.inflate(getContext(), R.layout.view_recognize_dialog, this);
        rlDialog = findViewById(R.id.rlDialog);
        ivArrow = findViewById(R.id.ivArrow);

        // Duration and both colours are read once here and reused by every animation.
        duration = getResources().getInteger(R.integer.wave_record_anim_time);
        colorCancel = getResources().getColor(R.color.recognize_dialog_cancel, null);
        colorActive = getResources().getColor(R.color.recognize_dialog_active, null);
    }

    /**
     * 虚拟像素转像素
     * @param dp 虚拟像素
     * @return 像素
     */
    public float dip(float dp) {
        // Adds half a pixel without rounding; the int casts in startAnimator and getAnimatorWidth
        // turn this into round-to-nearest.
        return dp * getContext().getResources().getDisplayMetrics().density + 0.5f;
    }

    /**
     * 设置录音器
     * @param waveRecorder 录音器
     */
    public void setWaveRecorder(WaveRecorder waveRecorder) {
        this.waveRecorder = waveRecorder;
        rlDialog.setWaveRecorder(waveRecorder);
    }

    @Override
    public void onPartialUpdate(String result) {
        rlDialog.onPartialUpdate(result);
    }

    @Override
    public void onRecognizeFinish(boolean success, String result) {
        rlDialog.onRecognizeFinish(success, result);
        if (!success){
            // Ending the animators jumps them to their final values and stops further frames, so
            // none can repaint the tint after the cancel colour below is applied.
            if (arrowAnimator != null){
                arrowAnimator.end();
            }
            if (dialogAnimator != null){
                dialogAnimator.end();
            }
            ColorStateList colorStateList =
                    ColorStateList.valueOf(getContext().getColor(R.color.recognize_dialog_cancel));
            rlDialog.setBackgroundTintList(colorStateList);
            ivArrow.setImageTintList(colorStateList);
            rlDialog.clearAnimation();
            ivArrow.clearAnimation();
        }
    }

    public String getRecognizeResult() {
        return rlDialog.getRecognizeResult();
    }

    /**
     * 更新剩余时间
     */
    public void timeout(int timeLeftSecond) {
        this.timeLeft = timeLeftSecond;
        rlDialog.timeout(timeLeftSecond);
        // In the send state the width depends on timeLeft, so the animation is replayed with the
        // new value.
        if (currentStatus == WaveRecordView.Status.SEND){
            startAnimator();
        }
    }
}
