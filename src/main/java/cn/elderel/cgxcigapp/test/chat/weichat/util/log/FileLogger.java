package cn.elderel.cgxcigapp.test.chat.weichat.util.log;

import android.util.Log;

/**
 * Log lines formatted with String.format; a Throwable given last is logged with its trace.
 */
public class FileLogger {
    public static void v(String tag, String format, Object... args) {
        Log.v(tag, format(format, args), throwable(args));
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args), throwable(args));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args), throwable(args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args), throwable(args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args), throwable(args));
    }

    private static String format(String format, Object... args) {
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return format;
        }
    }

    private static Throwable throwable(Object... args) {
        return args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
    }
}
