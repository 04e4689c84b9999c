/*
 * Unchecked exception thrown when a license has expired, optionally carrying a detail message.
 */
package com.evtania.app.exceptions;

/**
 * 因授权到期而产生的异常。
 */
public class LicenseExpiredException extends RuntimeException {
    public LicenseExpiredException() {
        super();
    }

    public LicenseExpiredException(String detailMessage) {
        super(detailMessage);
    }
}
