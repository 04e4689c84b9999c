/*
 * Unchecked exception for a rejected sign-server token that stores the token; in the one-argument
 * form the argument is the token, not a message.
 */
package com.evtania.app.exceptions;

public class InvalidSignServerTokenException extends RuntimeException {
    private String token;

    public InvalidSignServerTokenException(String token) {
        this.token = token;
    }

    public InvalidSignServerTokenException(String message, String token) {
        super(message);
        this.token = token;
    }
}
