/*
 * Runs blocks on a shared cached pool of daemon threads and posts work back to the main looper.
 * Receivers are held only through WeakReferences. doAsync wraps its receiver in an AsyncContext
 * whose uiThread posts with whatever the reference still holds. run() skips the callback once the
 * receiver is collected. Failures of background blocks go to onError on the worker thread;
 * failures in UI callbacks or in onError are only logged.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Work off the main thread and back on it, holding the receiver weakly so a finished screen isn't
 * kept alive; nothing runs once the receiver is gone.
 */
public class AsyncUtils {
    private static final String TAG = "AsyncUtils";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Threads are created on demand and reused when idle, and are daemon threads so they don't
     * keep the process alive.
     */
    private static final ExecutorService POOL = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "AsyncUtils");
        t.setDaemon(true);
        return t;
    });

    public interface Function<T> {
        void apply(T t) throws Exception;
    }

    public interface Function0 {
        void apply() throws Exception;
    }

    public static class AsyncContext<T> {
        public final WeakReference<T> weakRef;

        AsyncContext(T t) {
            weakRef = new WeakReference<>(t);
        }

        /**
         * Reads the reference now, on the calling thread; if the receiver is already gone, null is
         * posted and run skips it.
         */
        public void uiThread(Function<T> f) {
            runOnUiThread(weakRef.get(), f);
        }
    }

    public static <T> void doAsync(T t, Function<Throwable> onError, Function<AsyncContext<T>> block) {
        AsyncContext<T> c = new AsyncContext<>(t);
        POOL.execute(() -> {
            try {
                // Catches Throwable, so errors as well as exceptions reach onError, which runs on
                // this worker thread rather than the main one.
                block.apply(c);
            } catch (Throwable e) {
                report(onError, e);
            }
        });
    }

    public static <T> void runOnUiThread(T t, Function<T> f) {
        WeakReference<T> ref = new WeakReference<>(t);
        MAIN.post(() -> run(ref, f));
    }

    public static <T> void postDelayed(T t, Function<T> f, long delayMillis) {
        WeakReference<T> ref = new WeakReference<>(t);
        MAIN.postDelayed(() -> run(ref, f), delayMillis);
    }

    private static <T> void run(WeakReference<T> ref, Function<T> f) {
        T t = ref.get();
        // The receiver was collected, so the callback is dropped without any log.
        if (t == null) {
            return;
        }
        try {
            f.apply(t);
        } catch (Exception e) {
            Log.e(TAG, "ui task failed", e);
        }
    }

    /**
     * Keeps a failing error handler from escaping the pool task.
     */
    private static void report(Function<Throwable> onError, Throwable e) {
        try {
            onError.apply(e);
        } catch (Exception e2) {
            Log.e(TAG, "error handler failed", e2);
        }
    }
}
