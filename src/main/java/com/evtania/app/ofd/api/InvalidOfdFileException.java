/*
 * Checked exception for OFD files that can't be used, with the four usual IOException constructor
 * forms.
 */
package com.evtania.app.ofd.api;

import java.io.IOException;

/**
 * Invalid OFD file.
 */
public class InvalidOfdFileException extends IOException {

    public InvalidOfdFileException() {
    }

    public InvalidOfdFileException(String message) {
        super(message);
    }

    public InvalidOfdFileException(String message, Throwable cause) {
        super(message, cause);
    }

    public InvalidOfdFileException(Throwable cause) {
        super(cause);
    }
}
