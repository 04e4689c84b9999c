/*
 * Unchecked exception raised when no usable license information exists, with an optional message.
 */
package com.evtania.app.exceptions;

/**
 * 不存在可用的授权信息时引发的异常。
 */
public class LicenseNotFoundException extends RuntimeException {
    public LicenseNotFoundException() {
    }

    public LicenseNotFoundException(String message) {
        super(message);
    }
}
