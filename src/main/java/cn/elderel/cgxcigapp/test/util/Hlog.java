/*
 * Writes to logcat under the tag "HLog", prefixing each message with the caller's location as
 * method(SimpleClass.java:line), taken from the current thread's stack trace. Every method repeats
 * the same lookup and differs only in log level and in how its text is joined. The prefix is kept
 * in the shared static s, so when the stack is too short, the previous call's prefix is reused.
 */
package cn.elderel.cgxcigapp.test.util;

import android.util.Log;

public class Hlog {
    /**
     * Minimum stack depth required before the frame at INDEX is read.
     */
    private final static int ELEMENT_LENGTH = 5;
    /**
     * Position in the stack trace that is treated as the frame of the code calling an Hlog method.
     */
    private final static int INDEX = 3;
    // 调用位置：方法名(类名.java:行号)
    static public String s = "";

    static public void i(String msg) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements.length >= ELEMENT_LENGTH) {
            // The class name is cut after its last dot, so "a.b.MainActivity" becomes
            // "MainActivity". A name with no dot gives lastIndexOf -1, and substring(0) keeps it
            // whole.
            s = stackTraceElements[INDEX].getMethodName() + "(" +
                    stackTraceElements[INDEX].getClassName().substring(
                            stackTraceElements[INDEX].getClassName().lastIndexOf(".") + 1
                    ) +
                    ".java:" +
                    stackTraceElements[INDEX].getLineNumber() +
                    ")";
        }
        // This level uses one space between prefix and message, while the others use two.
        Log.i("HLog", s + " " + msg);
    }

    static public void e(String msg) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements.length >= ELEMENT_LENGTH) {
            s = stackTraceElements[INDEX].getMethodName() + "(" +
                    stackTraceElements[INDEX].getClassName().substring(
                            stackTraceElements[INDEX].getClassName().lastIndexOf(".") + 1
                    ) +
                    ".java:" +
                    stackTraceElements[INDEX].getLineNumber() +
                    ")";
        }
        Log.e("HLog", s + "  " + msg);
    }

    static public void e(String key, String value) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements.length >= ELEMENT_LENGTH) {
            s = stackTraceElements[INDEX].getMethodName() + "(" +
                    stackTraceElements[INDEX].getClassName().substring(
                            stackTraceElements[INDEX].getClassName().lastIndexOf(".") + 1
                    ) +
                    ".java:" +
                    stackTraceElements[INDEX].getLineNumber() +
                    ")";
        }
        // Key and value are joined with no separator, so "id" and "7" log as "id7".
        Log.e("HLog", s + "  " + key + value);
    }

    static public void d(String msg) {
        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        if (stackTraceElements.length >= ELEMENT_LENGTH) {
            s = stackTraceElements[INDEX].getMethodName() + "(" +
                    stackTraceElements[INDEX].getClassName().substring(
                            stackTraceElements[INDEX].getClassName().lastIndexOf(".") + 1
                    ) +
                    ".java:" +
                    stackTraceElements[INDEX].getLineNumber() +
                    ")";
        }
        Log.d("HLog", s + "  " + msg);
    }

}
