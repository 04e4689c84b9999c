/*
 * Runs a one-finger hold gesture with three outcomes: cancel, recognize or send. DOWN starts
 * recording in SEND; MOVE picks a status from the finger position against lines measured from the
 * buttons' layout; UP or CANCEL calls complete, which cancels, sends audio, or stops and leaves
 * the recognize panel on screen. After completion touches use normal dispatch, so the panel's
 * cancel, send-audio and send-text clicks work, each ending in callDismiss. The final recognition
 * result is applied only once both the recording has finished and the result has arrived, in
 * either order.
 */
package com.chat.waverecord;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class WaveRecordView extends LinearLayout implements RecognizeResultListener {
    private static final String TAG = "WaveRecordView";
    private View rlCancel;
    private View rlRecognize;
    private View rlSend;
    private View tvSend;
    private View ivSend;
    private View ivSendBackground;
    private RecognizeDialogView vDialog;
    private Status currentStatus;
    /**
     * Screen y of the send area's top; touches below it mean SEND.
     */
    private int bottomY;
    /**
     * Screen x that splits the upper area into CANCEL on the left and RECOGNIZE on the right.
     */
    private int centerX;
    private long startTime;
    private View rlRecognizeControl;
    private WaveRecorder waveRecorder;
    private View llRecognizeCancel;
    private View llRecognizeSendAudio;
    private ViewGroup rlRecognizeSendText;
    /**
     * Set once by complete; from then on touches use normal dispatch.
     */
    private boolean recordFinished;
    /**
     * Boxed so that null means no recognition result has arrived yet.
     */
    private Boolean recognizeSuccess;
    private String recognizeDesc;
    /**
     * Id of the finger driving the gesture, or -1 when none is down.
     */
    private int pointerId = -1;
    private View clButton;

    public WaveRecordView(Context context) {
        super(context);
        init();
    }

    public WaveRecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveRecordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public WaveRecordView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_wave_record, this);
        vDialog = findViewById(R.id.vDialog);
        clButton = findViewById(R.id.clButton);
        rlCancel = findViewById(R.id.rlCancel);
        rlRecognize = findViewById(R.id.rlRecognize);
        tvSend = findViewById(R.id.tvSend);
        rlSend = findViewById(R.id.rlSend);
        ivSendBackground = findViewById(R.id.ivSendBackground);
        ivSend = findViewById(R.id.ivSend);
        // On each layout the cancel button's screen center x goes to the dialog view; empty bounds
        // are skipped.
        rlCancel.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right <= left || bottom <= top) {
                return;
            }
            int[] outLoc = new int[2];
            v.getLocationOnScreen(outLoc);
            int centerX = outLoc[0] + (right - left) / 2;
            vDialog.setCancelX(centerX);
        });
        rlRecognize.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (right <= left || bottom <= top) {
                return;
            }
            int[] outLoc = new int[2];
            v.getLocationOnScreen(outLoc);
            int centerX = outLoc[0] + (right - left) / 2;
            vDialog.setRecognizeX(centerX);
        });
        rlSend.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            Log.d(TAG, "send layout changed: <" + left + ", " + top + ", " + right + ", " + bottom + ">");
            if (right <= left || bottom <= top) {
                return;
            }
            int[] outLoc = new int[2];
            v.getLocationOnScreen(outLoc);
            // Top of the send area on screen, the line between SEND and the upper zones.
            bottomY = outLoc[1];
            int centerX = outLoc[0] + (right - left) / 2;
            // Shifts the split right by a fifth of the send center, e.g. center 500 gives 600, so
            // CANCEL extends past the send button's center.
            this.centerX = centerX + centerX / 5;
            Log.d(TAG, "line changed: <" + bottomY + ", " + this.centerX + ">");
            vDialog.setSendX(centerX);
        });
        rlRecognizeControl = findViewById(R.id.rlRecognizeControl);
        llRecognizeCancel = findViewById(R.id.llRecognizeCancel);
        llRecognizeSendAudio = findViewById(R.id.llRecognizeSendAudio);
        rlRecognizeSendText = findViewById(R.id.rlRecognizeSendText);

        // Recognize panel actions; each hands the choice to the recorder and then dismisses.
        llRecognizeCancel.setOnClickListener(v -> {
            waveRecorder.cancel();
            callDismiss();
        });
        llRecognizeSendAudio.setOnClickListener(v -> {
            waveRecorder.sendAudio();
            callDismiss();
        });
        rlRecognizeSendText.setOnClickListener(v -> {
            String result = vDialog.getRecognizeResult();
            waveRecorder.sendText(result);
            callDismiss();
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (recordFinished) {
            return super.dispatchTouchEvent(event);
        }

        // Events from any finger other than the one that pressed first are consumed and ignored.
        int pointerId = event.getPointerId(event.getActionIndex());
        if (this.pointerId != -1 && this.pointerId != pointerId) {
            //不是一个手指
            return true;
        }
        //是一个手指
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.pointerId = -1;
                long endTime = System.currentTimeMillis();
                long interval = endTime - startTime;
                // Holds completion until 500 ms after the press: released at 200 ms, complete runs
                // 300 ms later.
                if (interval < 500) {
                    postDelayed(this::complete, 500 - interval);
                } else {
                    complete();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                move(event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_DOWN:
                // A DOWN while a status is already set is ignored, so recording starts only once
                // per view.
                if (currentStatus != null) {
                    return true;
                }
                this.pointerId = pointerId;
                startTime = System.currentTimeMillis();
                start();
                break;
        }
        return true;
    }

    private void start() {
        Log.d(TAG, "start() called");
        currentStatus = Status.SEND;
        updateSelected();
        //开始录音
        waveRecorder.startRecord();
    }

    /**
     * Uses raw screen coordinates to match the screen positions from the layout listeners; e.g.
     * with bottomY 1500 and centerX 600, (400, 1200) is CANCEL, (800, 1200) is RECOGNIZE, and any
     * y over 1500 is SEND.
     */
    private void move(float rawX, float rawY) {
        Status status;
        //触摸点处于下方的发送区域
        if (rawY > bottomY) {
            status = Status.SEND;
        } else {
            //触摸点处于上方的取消/识别区域
            status = rawX < centerX ? Status.CANCEL : Status.RECOGNIZE;
        }
        // The UI updates only when the touch moves into a different zone.
        if (status != currentStatus) {
            Log.d(TAG, "touch status changed: status = [" + status.name() + ", rawX = [" + rawX + "], rawY = [" + rawY + "]");
            currentStatus = status;
            updateSelected();
        }
    }

    /**
     * Pushes the status to the dialog view, then marks the children of the matching button
     * selected and clears the others.
     */
    private void updateSelected() {
        updateDialog();
        updateCancel();
        updateRecognize();
        updateSend();
    }

    private void updateDialog() {
        vDialog.updateStatus(currentStatus);
    }

    private void updateCancel() {
        updateButton(rlCancel, currentStatus == Status.CANCEL);
    }

    private void updateRecognize() {
        updateButton(rlRecognize, currentStatus == Status.RECOGNIZE);
    }

    private void updateButton(View view, boolean selected) {
        ViewGroup rlCancel = (ViewGroup) view;
        for (int i = 0; i < rlCancel.getChildCount(); i++) {
            rlCancel.getChildAt(i).setSelected(selected);
        }
    }

    private void updateSend() {
        boolean selected = currentStatus == Status.SEND;
        ViewGroup rlSend = (ViewGroup) this.rlSend;
        for (int i = 0; i < rlSend.getChildCount(); i++) {
            rlSend.getChildAt(i).setSelected(selected);
        }
        tvSend.setSelected(selected);
    }

    /**
     * recordFinished guards against running twice, e.g. a delayed call after a timeout. It first
     * applies a result that came early, then acts on the final status: CANCEL cancels and
     * dismisses, RECOGNIZE stops and hides the send and cancel buttons, SEND stops, sends audio
     * and dismisses.
     */
    private void complete() {
        Log.d(TAG, "complete() called");
        if (recordFinished) {
            return;
        }
        recordFinished = true;
        updateRecognizeSuccessUI();
        switch (currentStatus) {
            case CANCEL:
                waveRecorder.cancel();
                callDismiss();
                break;
            case RECOGNIZE:
                waveRecorder.stopRecord();
                showRecognizePanel();
                break;
            case SEND:
                waveRecorder.stopRecord();
                waveRecorder.sendAudio();
                callDismiss();
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + currentStatus);
        }
    }

    private void showRecognizePanel() {
        rlSend.setVisibility(INVISIBLE);
        rlCancel.setVisibility(INVISIBLE);
    }

    private void callDismiss() {
        if (onDismissListener != null) {
            onDismissListener.dismiss();
        }
    }

    private OnDismissListener onDismissListener;

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    /**
     * Must run before any touch, since start, complete and the panel clicks use the recorder; it
     * also registers this view for recognition results.
     */
    public void setWaveRecorder(WaveRecorder waveRecorder) {
        this.waveRecorder = waveRecorder;
        vDialog.setWaveRecorder(waveRecorder);
        waveRecorder.setRecognizeResultListener(this);
    }

    @Override
    public void onPartialUpdate(String text) {
        vDialog.onPartialUpdate(text);
    }

    @Override
    public void onRecognizeFinish(boolean s, String desc) {
        // Stores the result; it is applied now if recording has finished, otherwise later by
        // complete.
        recognizeSuccess = s;
        recognizeDesc = desc;
        updateRecognizeSuccessUI();
    }

    private void updateRecognizeSuccessUI() {
        if (!recordFinished) {
            //录音未完成，不更新
            return;
        }
        if (recognizeSuccess == null) {
            //识别结果未回调，不更新
            return;
        }
        boolean s = recognizeSuccess;
        vDialog.onRecognizeFinish(s, recognizeDesc);
        // Send-text and its children are enabled only on success, so a failed recognition cannot
        // be sent as text.
        rlRecognizeSendText.setEnabled(s);
        for (int i = 0; i < rlRecognizeSendText.getChildCount(); i++) {
            rlRecognizeSendText.getChildAt(i).setEnabled(s);
        }
    }

    public void timeout(int timeLeft) {
        // Zero or below finishes the gesture as if the finger lifted, using the current status;
        // positive values go to the dialog view's countdown.
        if (timeLeft <= 0) {
            complete();
            return;
        }
        vDialog.timeout(timeLeft);
    }

    /**
     * Touch zones; SEND is also the state set on press.
     */
    public enum Status {
        CANCEL, RECOGNIZE, SEND;
    }

    /**
     * Called when a gesture or panel action ends; WaveRecordDialog answers it with its own
     * dismiss.
     */
    public interface OnDismissListener {
        void dismiss();
    }
}
