/*
 * Connects the wave record dialog to the shared RecordManager singleton by implementing both the
 * dialog's WaveRecorder interface and the RecordController lifecycle interface. The dialog's
 * actions start, stop, cancel or send a recording. Recording control goes to the manager, and each
 * outcome goes to a RecordListenerImpl that wraps the caller's listener. The wrapper gets volume
 * updates only between onResume and onPause, and onDestroy cancels any recording and dismisses the
 * dialog.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.waverecord;

import android.util.Log;
import android.view.View;

import cn.elderel.cgxcigapp.test.chat.weichat.audio.RecordController;
import cn.elderel.cgxcigapp.test.chat.weichat.audio.RecordListener;
import cn.elderel.cgxcigapp.test.chat.weichat.audio.RecordListenerImpl;
import cn.elderel.cgxcigapp.test.chat.weichat.audio.RecordManager;

import com.chat.waverecord.AudioDataListener;
import com.chat.waverecord.RecognizeResultListener;
import com.chat.waverecord.WaveRecordDialog;
import com.chat.waverecord.WaveRecorder;

public class WaveRecordController implements WaveRecorder, RecordController {
    private static final String TAG = "WaveRecordController";
    private View view;
    private RecordManager mRecordManager;
    private RecordListenerImpl recordListener;

    public WaveRecordController(View view, RecordListener recordListener) {
        this.view = view;
        mRecordManager = RecordManager.getInstance();
        // The wrapper receives the caller's listener plus a callback that passes its int argument
        // to WaveRecordDialog.timeout for this same view.
        this.recordListener = new RecordListenerImpl(recordListener, i-> WaveRecordDialog.timeout(view, i));
    }

    /**
     * Creates a controller and binds it to the wave record dialog of the given view.
     */
    public static WaveRecordController create(View view, RecordListener recordListener) {
        Log.d(TAG, "bind() called with: view = [" + view + "], recordListener = [" + recordListener + "]");
        WaveRecordController controller = new WaveRecordController(view, recordListener);
        // Binding happens after construction so the dialog gets a fully initialised controller;
        // callers using the constructor directly get no binding.
        WaveRecordDialog.bind(view, controller);
        return controller;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume() called");
        // The same wrapper instance is added here and removed in onPause, so removal matches the
        // registration.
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
        // Reuses cancel, so destroying also stops the manager, cancels the listener and dismisses
        // the dialog.
        cancel();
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
        // The manager stops recording before the wrapper is told, so the wrapper sees a finished
        // recording.
        mRecordManager.stop();
        recordListener.stop();
    }

    @Override
    public void cancel() {
        Log.d(TAG, "cancel() called");
        mRecordManager.cancel();
        recordListener.cancel();
        // Only cancel dismisses the dialog here; stopRecord and the send methods leave it to the
        // dialog.
        WaveRecordDialog.dismiss(view);
    }

    @Override
    public void sendAudio() {
        Log.d(TAG, "sendAudio() called");
        recordListener.send();
    }

    @Override
    public void sendText(String msgContent) {
        Log.d(TAG, "recognize() called");
        recordListener.sendText(msgContent);
    }

    @Override
    public void setAudioDataListener(AudioDataListener audioDataListener) {
        Log.d(TAG, "setAudioDataListener() called with: audioDataListener = [" + audioDataListener + "]");
        recordListener.setAudioDataListener(audioDataListener);
    }

    @Override
    public void setRecognizeResultListener(RecognizeResultListener recognizeResultListener) {
        Log.d(TAG, "setRecognizeResultListener() called with: recognizeResultListener = [" + recognizeResultListener + "]");
        // Adapts the dialog library's listener to the app's own interface of the same name,
        // passing both callbacks through unchanged.
        recordListener.setRecognizeResultListener(new cn.elderel.cgxcigapp.test.chat.weichat.audio.RecognizeResultListener() {
            @Override
            public void onPartialUpdate(String text) {
                recognizeResultListener.onPartialUpdate(text);
            }

            @Override
            public void onRecognizeFinish(boolean success, String text) {
                recognizeResultListener.onRecognizeFinish(success, text);
            }
        });
    }
}
