/*
 * Connects the recording dialog to the shared RecordManager and to a RecordListenerImpl that turns
 * recorder callbacks into sends for the caller's RecordListener. Dialog actions become manager
 * calls plus status changes on that listener: stop and cancel reach both, while sendAudio and
 * sendText only change what the listener delivers. Remaining-time reports are forwarded to the
 * dialog only while one is shown, and the listener is registered with the manager between onResume
 * and onPause.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.audio.moverecord;

import android.content.Context;
import android.util.Log;
import android.view.View;

import cn.elderel.cgxcigapp.test.chat.weichat.audio.RecognizeResultListener;
import cn.elderel.cgxcigapp.test.chat.weichat.audio.RecordController;
import cn.elderel.cgxcigapp.test.chat.weichat.audio.RecordListener;
import cn.elderel.cgxcigapp.test.chat.weichat.audio.RecordListenerImpl;
import cn.elderel.cgxcigapp.test.chat.weichat.audio.RecordManager;

public class MoveRecorderController implements RecordController, MoveRecorder {
    private static final String TAG = "MoveRecorderController";
    private final RecordListenerImpl recordListener;
    private View view;
    private RecordManager mRecordManager;

    private MoveRecordRecordingDialog dialog;

    public MoveRecorderController(View view, RecordListener recordListener) {
        this.view = view;
        this.mRecordManager = RecordManager.getInstance();

        // Reads the dialog field at each report, so reports arriving after dismissal, when the
        // field is null, are dropped.
        this.recordListener = new RecordListenerImpl(recordListener, remainTime -> {
            if (dialog != null) {
                dialog.timeout(remainTime);
            }
        });
    }

    public static MoveRecorderController create(View view, RecordListener recordListener) {
        Log.d(TAG, "bind() called with: view = [" + view + "], recordListener = [" + recordListener + "]");
        return new MoveRecorderController(view, recordListener);
    }

    @Override
    public boolean isRunning() {
        Log.d(TAG, "isRunning() called");
        return mRecordManager.isRunning();
    }

    @Override
    public void startRecord() {
        Log.d(TAG, "startRecord() called");
        mRecordManager.startRecord();
    }

    @Override
    public void stopRecord() {
        Log.d(TAG, "stopRecord() called");

        // The manager is stopped first, then the listener marks STOP and closes the recognition
        // pipe.
        mRecordManager.stop();
        recordListener.stop();
    }

    @Override
    public void cancel() {
        Log.d(TAG, "cancel() called");

        mRecordManager.cancel();
        recordListener.cancel();

    }

    @Override
    public void sendAudio() {
        Log.d(TAG, "sendAudio() called");

        // Only marks SEND; the audio goes out once the manager reports the finished file, which
        // may already have happened.
        recordListener.send();
    }

    @Override
    public void sendText(String text) {
        Log.d(TAG, "recognize() called");
        recordListener.sendText(text);
    }

    @Override
    public void setRecognizeResultListener(RecognizeResultListener recognizeResultListener) {
        Log.d(TAG, "setRecognizeResultListener() called with: recognizeResultListener = [" + recognizeResultListener + "]");

        recordListener.setRecognizeResultListener(recognizeResultListener);
    }

    private Context getContext() {
        return view.getContext();
    }

    //----------------------- 录音回调 -----------------------

    @Override
    public void onStart() {
        //开始显示录音中弹窗
        dialog = MoveRecordRecordingDialog.show(getContext(), this);

        // Clears the field when the dialog closes, so timeout reports stop reaching a dismissed
        // dialog.
        dialog.setOnDismissListener(dialog1 -> {
            //此方法在dismiss执行
            dialog = null;

        });

    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume() called");
        // Recorder callbacks reach recordListener only while it is registered here.
        mRecordManager.addVoiceVolumeListener(recordListener);

    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause() called");

        mRecordManager.removeVoiceVolumeListener(recordListener);
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() called");

        // Cancels the manager's recording and closes the recognition pipe.
        cancel();
    }


}
