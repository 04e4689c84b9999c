/*
 * Runs one MediaRecorder at a time, writing AMR-NB from the microphone into a new file, and
 * reports each step to the registered RecordStateListener objects. startRecord sets file, recorder
 * and startTime, then a tick on the main-looper handler reports elapsed seconds and peak volume
 * every 200 ms. stop and cancel both go through release, which removes the tick and frees the
 * recorder. After that, stop reports the file path while cancel deletes the file. A non-null
 * recorder is what marks a recording as running.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.audio;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import cn.elderel.cgxcigapp.test.application.MyApplication;
import cn.elderel.cgxcigapp.test.chat.weichat.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The one voice recorder of the app: records the microphone to an AMR file and tells its
 * listeners of the start, the seconds and volume while it runs, and the finished file (or the
 * cancel). Call it on the main thread.
 */
public class RecordManager {
    private static final String TAG = "RecordManager";
    private static RecordManager instance;

    /**
     * Each listener is held once; every notification loops over a copy, so a listener can add or
     * remove itself inside its callback.
     */
    private final List<RecordStateListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private File file;
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (recorder == null) {
                return;
            }
            // Whole seconds, truncated: 2900 ms since start gives 2.
            int timeLen = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
            // getMaxAmplitude returns the peak since its previous call, so each value covers about
            // the last tick.
            int volume = recorder.getMaxAmplitude();
            for (RecordStateListener l : new ArrayList<>(listeners)) {
                l.onRecordVolumeChange(volume);
                l.onRecordTimeChange(timeLen);
            }
            handler.postDelayed(this, 200);
        }
    };

    public static synchronized RecordManager getInstance() {
        if (instance == null) {
            instance = new RecordManager();
        }
        return instance;
    }

    public void addVoiceVolumeListener(RecordStateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeVoiceVolumeListener(RecordStateListener listener) {
        listeners.remove(listener);
    }

    public boolean isRunning() {
        return recorder != null;
    }

    public void startRecord() {
        // A start while recording is ignored, which keeps the current file.
        if (recorder != null) {
            return;
        }
        // Sent before setup, so listeners hear it even when the start then fails with
        // onRecordError.
        for (RecordStateListener l : new ArrayList<>(listeners)) {
            l.onRecordStarting();
        }
        file = FileUtil.getRandomAudioAmrFile(MyApplication.getContext());
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(file.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            Log.e(TAG, "start failed", e);
            // Releasing and clearing recorder leaves isRunning false, so a later startRecord can
            // try again.
            recorder.release();
            recorder = null;
            for (RecordStateListener l : new ArrayList<>(listeners)) {
                l.onRecordError();
            }
            return;
        }
        // Taken only after start succeeds, so lengths count from when recording really began.
        startTime = SystemClock.elapsedRealtime();
        for (RecordStateListener l : new ArrayList<>(listeners)) {
            l.onRecordStart();
        }
        handler.post(tick);
    }

    /** Ends the recording and hands on its file. */
    public void stop() {
        // release returns false when nothing is recording, so a stop without a start sends
        // nothing.
        if (!release()) {
            return;
        }
        int timeLen = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        for (RecordStateListener l : new ArrayList<>(listeners)) {
            l.onRecordTimeChange(timeLen);
            l.onRecordFinish(file.getAbsolutePath());
        }
    }

    /** Ends the recording and throws its file away. */
    public void cancel() {
        if (!release()) {
            return;
        }
        //noinspection ResultOfMethodCallIgnored
        file.delete();
        for (RecordStateListener l : new ArrayList<>(listeners)) {
            l.onRecordCancel();
        }
    }

    private boolean release() {
        if (recorder == null) {
            return false;
        }
        // Removed first, so no tick runs getMaxAmplitude on a recorder that is being stopped or
        // released.
        handler.removeCallbacks(tick);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop() right after start() has no data to write
            Log.w(TAG, "stop failed", e);
        }
        recorder.release();
        recorder = null;
        return true;
    }
}
