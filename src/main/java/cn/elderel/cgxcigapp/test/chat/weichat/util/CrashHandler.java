package cn.elderel.cgxcigapp.test.chat.weichat.util;

import cn.elderel.cgxcigapp.test.chat.weichat.Reporter;

import com.github.anrwatchdog.ANRError;

/**
 * Where the app's hangs are reported.
 */
public class CrashHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void handleAnrError(ANRError error) {
        Reporter.post("ANR", error);
    }
}
