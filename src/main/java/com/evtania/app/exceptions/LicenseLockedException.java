/*
 * Unchecked exception raised when the license is locked, with an optional message.
 */
package com.evtania.app.exceptions;

/**
 * 授权被锁定时引发的异常。
 */
public class LicenseLockedException extends RuntimeException {
    public LicenseLockedException() {
    }

    public LicenseLockedException(String message) {
        super(message);
    }
}
