/*
 * Shows the bottom sheet that runs one recording: once the view is attached, it starts the
 * recording, the waveform view and a 100 ms UI tick on the main thread that shows elapsed time and
 * animates dots after the live recognition text. The user can switch between timer and text
 * panels, cancel, or send either the audio or the recognized text through the
 * MoveRecorderController, which also calls timeout when the time limit is reached. A dismissal not
 * made by the cancel or send buttons cancels the recording, and dismissal stops the tick.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.audio.moverecord;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elderel.cgxcigapp.test.R;
import cn.elderel.cgxcigapp.test.chat.weichat.audio.RecognizeResultListener;
import cn.elderel.cgxcigapp.test.chat.weichat.util.ToastUtil;

/**
 * 录音中弹窗
 *
 */
public class MoveRecordRecordingDialog extends MoveRecordBottomDialog implements Runnable, RecognizeResultListener {
    private static final String TAG = "MoveRecordRecordingDial";

    private TextView tvTime;
    private ViewGroup llTimer;
    private ViewGroup llText;
    private ImageView ivText;
    private TextView tvText;
    private TextView tvError;
    private ImageView ivRemove;
    private ImageView ivSend;
    private View llBar;
    private MoveRecordingView moveRecordingView;
    private MoveRecorderController recordController;
    /**
     * Set by the cancel and send buttons so that dismiss() neither cancels a second time nor
     * cancels a recording that was just sent.
     */
    private boolean finished;
    /**
     * True while the recognized-text panel is shown; it decides whether send posts text or audio.
     */
    private boolean showText;
    private Handler handler;
    /**
     * Wall-clock start time that run() uses to compute elapsed time.
     */
    private long startTime;
    public final static int TIME_LENGTH_LIMIT = 60; //录音时长上限（秒）
    /**
     * 已显示点数
     */
    private int dotCount;
    /**
     * 识别结果
     */
    private String recognizeResult = "";
    /**
     * Starts true, so sending text is allowed until a recognition finishes unsuccessfully.
     */
    private boolean recognizeSuccess = true;
    /**
     * Set by callStop, so stopRecord runs at most once and the dots stop being appended.
     */
    private boolean stopped;

    protected MoveRecordRecordingDialog(Context context) {
        super(context);
    }


    /**
     * The dialog is registered as the recognition listener before show(), so partial results can
     * reach it from the start of recording.
     */
    public static MoveRecordRecordingDialog show(Context context, MoveRecorderController recordController) {
        MoveRecordRecordingDialog dialog = new MoveRecordRecordingDialog(context);
        dialog.recordController = recordController;
        recordController.setRecognizeResultListener(dialog);
        dialog.show();
        return dialog;
    }

    @Override
    public void dismiss() {
        // Stops the 100 ms tick; otherwise run() would keep reposting itself after the dialog is
        // gone.
        handler.removeCallbacksAndMessages(null);
        if (!finished) {
            //不是通过按钮结束的就取消录音
            recordController.cancel();

        }

        super.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.move_record_dialog_recording);
        initView();
        initWindow();

    }

    private void initView() {
        tvTime = findViewById(R.id.tvTime);
        // Posted, so it runs after initView has finished and moveRecordingView is already set when
        // start uses it.
        tvTime.post(this::start);
        ivRemove = findViewById(R.id.ivRemove);
        ivRemove.setOnClickListener(v -> {
            recordController.cancel();
            // successDismiss marks the dialog finished, so dismiss does not cancel again.
            successDismiss();
        });
        ivSend = findViewById(R.id.ivSend);
        ivSend.setOnClickListener(v -> {

            // In text mode, a failed recognition blocks sending and keeps the dialog open.
            if (showText && !recognizeSuccess) {
                ToastUtil.showToast(getContext(), R.string.move_record_tip_recognize_failed);
                return;
            }
            // Recording is stopped before choosing what to send; with audio, the file is delivered
            // only once the recorder reports it finished.
            callStop();
            if (showText) {
                recordController.sendText(recognizeResult);
            } else {
                recordController.sendAudio();
            }
            successDismiss();

        });
        llTimer = findViewById(R.id.llTimer);
        llText = findViewById(R.id.llText);
        ivText = findViewById(R.id.ivText);
        tvText = findViewById(R.id.tvText);
        tvError = findViewById(R.id.tvError);
        tvText.setMovementMethod(new ScrollingMovementMethod());
        ivText.setOnClickListener(v -> {
            showText = !showText;
            if (showText) {
                llText.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the timer's space in the layout while the text panel shows.
                llTimer.setVisibility(View.INVISIBLE);
                ivText.setImageResource(R.mipmap.move_record_voice);
            } else {
                llText.setVisibility(View.GONE);
                llTimer.setVisibility(View.VISIBLE);
                ivText.setImageResource(R.mipmap.move_record_text);
            }
        });
        initDrag();
        initRecordingView();
    }

    private void initRecordingView() {
        moveRecordingView = findViewById(R.id.moveRecordingView);
    }

    private void initDrag() {
        llBar = findViewById(R.id.llBar);
        // Dragging starts disabled; dispatchTouchEvent turns it on one gesture at a time.
        getBehavior().setDraggable(false);
    }

    /**
     * 仅在按下位置位于拖动条内时允许拖动弹窗
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Example: a press inside the bar lets that gesture drag the sheet, a press anywhere else
        // does not, and lifting or cancelling turns dragging off again.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Rect rect = new Rect();
                llBar.getGlobalVisibleRect(rect);
                boolean draggable = rect.contains((int) ev.getX(), (int) ev.getY());
                getBehavior().setDraggable(draggable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getBehavior().setDraggable(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void callStop() {
        // The waveform view is stopped on every call, but the recording only on the first, since
        // both the timeout and the send button can reach here.
        if (!stopped) {
            recordController.stopRecord();
        }
        stopped = true;
        moveRecordingView.stop();
    }

    private void successDismiss() {
        finished = true;
        dismiss();

    }

    private void start() {
        // Reusing the handler drops any earlier tick, so only one loop runs.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        } else {
            handler = new Handler(Looper.getMainLooper());
        }
        startTime = System.currentTimeMillis();
        handler.post(this);
        moveRecordingView.start();
        recordController.startRecord();
    }

    public void timeout(int remain) {
        // remain is the remaining time reported by RecordListenerImpl; zero or less means the
        // limit was reached.
        if (remain <= 0) {
            //到达录制时长就自动停止
            callStop();
        }

    }

    @Override
    public void run() {
        long timeMs = System.currentTimeMillis() - startTime;
        // Clamped so the display never passes 60.0s, even if the stop arrives late.
        if (timeMs > TIME_LENGTH_LIMIT * 1000L) {
            timeMs = TIME_LENGTH_LIMIT * 1000L;
        }
        // Example: 12345 ms shows "12.3s".
        tvTime.setText(String.format("%.1fs", timeMs * 1.0F / 1000));

        // Cycles through 1, 2 and 3 dots once per second: 0.5 s gives 1, 1.5 s gives 2, 2.5 s
        // gives 3 and 3.5 s gives 1 again; the hint is redrawn only when the count changes.
        int count = ((int) timeMs) / 1000 % 3 + 1;
        if (count != dotCount) {
            dotCount = count;
            updateHint();
        }
        // Reposts itself every 100 ms until dismiss removes the callbacks.
        handler.postDelayed(this, 100);

    }

    @Override
    public void onPartialUpdate(String text) {
        Log.d(TAG, "onPartialUpdate() called with: text = [" + text + "]");
        this.recognizeResult = text;
        updateHint();
    }

    private void updateHint() {
        if (stopped) {
            //停止后就不显示点
            tvText.setText(recognizeResult);
            return;
        }
        // Example: the result "ok" with dotCount 2 shows "ok··".
        StringBuilder sb = new StringBuilder(recognizeResult);
        for (int i = 0; i < dotCount; i++) {
            sb.append("·");
        }
        tvText.setText(sb);
    }

    @Override
    public void onRecognizeFinish(boolean success, String result) {
        Log.d(TAG, "onRecognizeFinish() called with: success = [" + success + "], desc = [" + result + "]");
        // A failure both blocks sending text and swaps the text view for the error message.
        recognizeSuccess = success;
        if (!success) {
            tvText.setVisibility(View.GONE);
            tvError.setVisibility(View.VISIBLE);
            tvError.setText(result);
        }
    }
}
