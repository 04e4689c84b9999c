package cn.elderel.cgxcigapp.test.chat.weichat.util;

import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;

import com.github.anrwatchdog.ANRError;

/**
 * Where the app's hangs are reported.
 */
public class CrashHandler {
    /** Where crash reports are kept (the feedback screen lists them). */
    public static java.io.File getFolder(android.content.Context ctx) {
        java.io.File folder = new java.io.File(ctx.getFilesDir(), "crash");
        folder.mkdirs();
        return folder;
    }

    private static final CrashHandler INSTANCE = new CrashHandler();

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void handleAnrError(ANRError error) {
        Reporter.post("ANR", error);
    }
}
