/*
 * Unchecked exception signalling that licensing failed, with an optional message.
 */
package com.evtania.app.exceptions;

/**
 * 授权失败异常。
 */
public class LicenseFailedException extends RuntimeException {
    public LicenseFailedException() {
    }

    public LicenseFailedException(String message) {
        super(message);
    }
}
