/*
 * Bridges recorder callbacks to a chat send flow and a live speech-recognition feed. While a
 * recording runs, each real-time audio chunk is resampled and written, in arrival order on one
 * background thread, into a pipe opened at start; setting any status through stop, cancel, send or
 * sendText ends that feed. Elapsed time is clamped and reported as remaining time to the timeout
 * listener. A recorded file goes to the RecordListener only after both send() and onRecordFinish
 * have happened, in whichever order they arrive.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.audio;

import android.text.TextUtils;
import android.util.Log;

import cn.elderel.cgxcigapp.test.chat.weichat.helper.RecognizerHelper;

import com.chat.waverecord.AudioDataListener;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RecordListenerImpl implements RecordStateListener {
    private static final String TAG = "RecordListenerImpl";
    /**
     * Recording length cap, in the units that onRecordTimeChange receives.
     */
    public static final int TIME_LENGTH_LIMIT = 60;
    private RecordListener recordListener;
    private RecordTimeoutListener timeoutListener;

    /**
     * One worker thread, so pipe writes happen one at a time, in the order the chunks arrived and
     * off the caller's thread.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    private OutputStream recognizeOutputStream;
    private AudioDataListener audioDataListener;
    private RecognizeResultListener recognizeResultListener;
    /**
     * Null while recording is live; once set, real-time data is no longer forwarded, and only SEND
     * lets the file be delivered.
     */
    private Status currentStatus;
    private String resultFile;
    /**
     * Keeps the same recording from being delivered twice.
     */
    private boolean sent;
    /**
     * Last reported length, capped at TIME_LENGTH_LIMIT, passed along with the sent file.
     */
    private int timeLen;

    public RecordListenerImpl(RecordListener recordListener, RecordTimeoutListener timeoutListener) {
        this.recordListener = recordListener;
        this.timeoutListener = timeoutListener;
    }

    @Override
    public void onRecordStarting() {
        // Resets per-recording state so that a finished or cancelled previous take cannot trigger
        // a send for this one.
        sent = false;
        currentStatus = null;
        resultFile = null;
    }

    public void setAudioDataListener(AudioDataListener audioDataListener) {
        Log.d(TAG, "setAudioDataListener() called with: audioDataListener = [" + audioDataListener + "]");
        this.audioDataListener = audioDataListener;
    }

    public void setRecognizeResultListener(RecognizeResultListener recognizeResultListener) {
        Log.d(TAG, "setRecognizeResultListener() called with: recognizeResultListener = [" + recognizeResultListener + "]");
        this.recognizeResultListener = recognizeResultListener;
    }

    @Override
    public void onRecordStart() {
        // A fresh pipe per recording; stopRecognize closes this output end, and writes after that
        // fail with the "Pipe closed" error that the write task ignores.
        PipedOutputStream pipedOutputStream = new PipedOutputStream();
        recognizeOutputStream = pipedOutputStream;
        PipedInputStream pipedInputStream = new PipedInputStream();
        try {
            pipedOutputStream.connect(pipedInputStream);
        } catch (IOException e) {
            // A failed connect aborts start with an unchecked exception, so recordListener is
            // never told the recording started.
            throw new IllegalStateException("pipe error", e);
        }


        recordListener.onRecordStart();
    }

    @Override
    public void onRecordError() {

    }

    @Override
    public void onRecordFinish(String resultFile) {
        this.resultFile = resultFile;
        // May deliver the file at once if send() already came first.
        checkSend();
    }

    @Override
    public void onRecordCancel() {
        recordListener.onRecordCancel();
    }

    @Override
    public void onRecordTooShoot() {

    }

    @Override
    public void onRecordVolumeChange(int volume) {

    }

    @Override
    public void onRecordWaveChange(List<Float> volumeList) {
        if (audioDataListener != null) {
            audioDataListener.onDataUpdate(volumeList);
        }
    }

    @Override
    public void onReceiveRealTimeData(byte[] audioData, int offset, int length) {
        // Any status set by stop, cancel, send or sendText ends forwarding to the recognizer.
        if (currentStatus != null) {
            return;
        }
        if (recognizeOutputStream == null) {
            return;
        }
        // Resampling to 8000 and the pipe write both run on the executor thread.
        executor.execute(() -> {
            byte[] pcmBytes = RecognizerHelper.sampleRateConversion(audioData, offset, length, 8000);
            try {
                recognizeOutputStream.write(pcmBytes);
                recognizeOutputStream.flush();
            } catch (IOException e) {
                // Writes still queued when stop or cancel closes the pipe end here quietly; any
                // other I/O error is rethrown on the worker thread.
                if (TextUtils.equals("Pipe closed", e.getMessage())) {
                    return;
                }
                throw new IllegalStateException("pipe write error", e);
            }
        });
    }

    @Override
    public void onRecordTimeChange(int timeLen) {
        // Example: 45 stores 45 and reports 15 left; 75 stores 60 and reports 0, which the dialog
        // treats as time up.
        if (timeLen >= TIME_LENGTH_LIMIT) {
            this.timeLen = TIME_LENGTH_LIMIT;
            if (timeoutListener != null) {
                timeoutListener.onTimeout(0);
            }

        } else {
            this.timeLen = timeLen;
            if (timeoutListener != null) {
                timeoutListener.onTimeout(TIME_LENGTH_LIMIT - timeLen);
            }
        }
    }

    private void checkSend() {
        // send() and onRecordFinish can come in either order; whichever comes second passes this
        // check, and sent stops a repeated call from sending again.
        if (currentStatus == Status.SEND && resultFile != null && !sent) {
            sent = true;
            Log.d(TAG, "real send: " + resultFile);
            recordListener.onRecordSuccess(resultFile, timeLen, Collections.emptyList());
            resultFile = null;
        }
    }

    public void stop() {
        // Status is set before the pipe is closed, so new chunks stop being queued first.
        currentStatus = Status.STOP;
        stopRecognize();

    }

    private void stopRecognize() {
        try {
            if (recognizeOutputStream != null) {
                recognizeOutputStream.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "pipe close error", e);
        }
        RecognizerHelper.stop();
    }

    public void cancel() {
        currentStatus = Status.CANCEL;
        stopRecognize();
    }

    public void send() {
        currentStatus = Status.SEND;
        checkSend();

    }

    public void sendText(String text) {
        // RECOGNIZE blocks delivery of the audio file, and clearing resultFile drops a file that
        // already arrived, so only the text is sent.
        currentStatus = Status.RECOGNIZE;
        resultFile = null;
        recordListener.onSendText(text);
    }

    public enum Status {
        STOP, CANCEL, RECOGNIZE, SEND
    }


}
