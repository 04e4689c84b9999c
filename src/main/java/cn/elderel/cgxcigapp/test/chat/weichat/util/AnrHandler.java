/*
 * Logs each main-thread hang that ANRWatchDog reports and hands the error to CrashHandler. One
 * shared instance is set up by init, which starts the watchdog only on its first call.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util;

import android.content.Context;
import android.util.Log;

import com.github.anrwatchdog.ANRError;
import com.github.anrwatchdog.ANRWatchDog;

// Anr 崩溃日志捕获
public class AnrHandler implements ANRWatchDog.ANRListener {
    private static final String TAG = "AnrHandler";
    private static AnrHandler instance = new AnrHandler();
    private Context ctx;
    private ANRWatchDog anrWatchDog;
    private static boolean hasInit;

    public static AnrHandler getInstance() {
        return instance;
    }

    public void init(Context ctx) {
        if (hasInit) {
            return;
        }
        hasInit = true;
        this.ctx = ctx;
        // The watchdog reports a hang once the main thread has stayed blocked for 2000
        // milliseconds.
        anrWatchDog = new ANRWatchDog(2000);
        anrWatchDog.setANRListener(this);
        anrWatchDog.start();
    }

    @Override
    public void onAppNotResponding(ANRError error) {
        android.util.Log.e(TAG, "onAppNotResponding: ", error);
        // CrashHandler receives every reported error after it has been logged.
        CrashHandler.getInstance().handleAnrError(error);
    }
}
