package cn.norvavio.moffice.util.entlog;

import android.content.Intent;
import android.util.Log;

/**
 * The office app's trace log of the third-party agent connection.
 */
public final class KFileLogger {
    private static final String TAG = "KFileLogger";

    private KFileLogger() {
    }

    public static void main(String msg) {
        Log.i(TAG, msg);
    }

    public static void intent(String where, Intent intent) {
        Log.i(TAG, where + " " + intent + " " + intent.getExtras());
    }
}
