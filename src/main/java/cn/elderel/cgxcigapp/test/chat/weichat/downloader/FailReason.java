/*
 * Carries the throwable that ended a download, so a listener can read what went wrong.
 */
package cn.elderel.cgxcigapp.test.chat.weichat.downloader;

/**
 * Why a download failed.
 */
public class FailReason {
    private final Throwable cause;

    public FailReason(Throwable cause) {
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }
}
