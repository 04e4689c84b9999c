/*
 * Unchecked exception for an invalid password, created with or without a detail message.
 */
package com.evtania.app.exceptions;

public class InvalidPasswordException extends RuntimeException {
    public InvalidPasswordException() {
    }

    public InvalidPasswordException(String message) {
        super(message);
    }
}
