/*
 * Unchecked exception for an invalid license, built with or without a message.
 */
package com.evtania.app.exceptions;

public class InvalidLicenseException extends RuntimeException {
    public InvalidLicenseException() {
    }

    public InvalidLicenseException(String message) {
        super(message);
    }
}
