/*
 * Writes each log line to logcat and, when its level is at or above a threshold kept in shared
 * preferences, appends it to a file per day. The five level methods format the text, pick out a
 * trailing Throwable, and pass both to logcat and to file(). file() reads the threshold through
 * getLogLevel, which loads it once and caches it until setLogLevel replaces both the cache and the
 * stored value. File writes and the level accessors share the class lock.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.util.log;

import android.content.Context;
import android.util.Log;

import cn.elderel.cgxcigapp.test.application.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log lines formatted with String.format; a Throwable given last is logged with its trace. Lines
 * at or above the log level are also kept in a file a day in the folder getFolder (the IM logs
 * the feedback screen sends).
 */
public class FileLogger {
    public enum LogLevel {
        VERBOSE, DEBUG, INFO, WARN, ERROR, NONE
    }

    private static final String PREFS = "FileLogger";
    /**
     * Null until first read; getLogLevel and setLogLevel keep it in step with the stored
     * preference.
     */
    private static LogLevel logLevel;

    public static File getFolder(Context ctx) {
        File folder = new File(ctx.getFilesDir(), "log");
        // mkdirs runs on every call so the folder exists even after it was removed; its result is
        // not needed.
        folder.mkdirs();
        return folder;
    }

    public static synchronized LogLevel getLogLevel() {
        if (logLevel == null) {
            String name = MyApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                    .getString("level", LogLevel.INFO.name());
            // A stored name that is not an enum constant makes valueOf throw
            // IllegalArgumentException.
            logLevel = LogLevel.valueOf(name);
        }
        return logLevel;
    }

    public static synchronized void setLogLevel(LogLevel level) {
        logLevel = level;
        // apply saves in the background; the cached field already holds the new level for this
        // process.
        MyApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("level", level.name()).apply();
    }

    private static void file(LogLevel level, String tag, String text, Throwable t) {
        Context ctx = MyApplication.getContext();
        // Levels compare by ordinal: with INFO as threshold, DEBUG (1) is below INFO (2) and
        // skipped; NONE (5) is above ERROR (4), so it stops every file write.
        if (ctx == null || level.ordinal() < getLogLevel().ordinal()) {
            return;
        }
        Date now = new Date();
        // One file per day, im-yyyyMMdd.log, named from the same timestamp the line itself shows.
        File file = new File(getFolder(ctx), "im-" + new SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(now) + ".log");
        // Holding the class lock keeps lines written from different threads from interleaving in a
        // file.
        synchronized (FileLogger.class) {
            // true opens the file for appending; try-with-resources closes the writer after each
            // line.
            try (PrintWriter w = new PrintWriter(new FileWriter(file, true))) {
                // A line looks like 14:03:05.120 W/Chat: send failed, with the level cut to its
                // first letter.
                w.println(new SimpleDateFormat("HH:mm:ss.SSS", Locale.ROOT).format(now) + " " + level.name().charAt(0) + "/" + tag + ": " + text);
                if (t != null) {
                    t.printStackTrace(w);
                }
            } catch (Exception ignored) {
                // the logcat line is there
            }
        }
    }
    /**
     * Logcat gets every call whatever the file threshold is.
     */
    public static void v(String tag, String format, Object... args) {
        Log.v(tag, format(format, args), throwable(args));
        file(LogLevel.VERBOSE, tag, format(format, args), throwable(args));
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args), throwable(args));
        file(LogLevel.DEBUG, tag, format(format, args), throwable(args));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args), throwable(args));
        file(LogLevel.INFO, tag, format(format, args), throwable(args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args), throwable(args));
        file(LogLevel.WARN, tag, format(format, args), throwable(args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args), throwable(args));
        file(LogLevel.ERROR, tag, format(format, args), throwable(args));
    }

    private static String format(String format, Object... args) {
        try {
            // Arguments beyond what the format uses, such as a trailing Throwable, are ignored by
            // String.format.
            return String.format(format, args);
        } catch (RuntimeException e) {
            // A format that does not fit its arguments is logged as the raw format text instead of
            // failing.
            return format;
        }
    }

    private static Throwable throwable(Object... args) {
        // Example: e(tag, "send %s failed", id, ex) logs "send 42 failed" for id 42, plus ex's
        // stack trace; with no arguments this returns null.
        return args.length > 0 && args[args.length - 1] instanceof Throwable ? (Throwable) args[args.length - 1] : null;
    }
}
