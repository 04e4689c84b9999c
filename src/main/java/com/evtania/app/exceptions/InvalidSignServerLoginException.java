/*
 * Unchecked exception for a rejected sign-server login that keeps the offending login value; the
 * one-argument constructor leaves the message null.
 */
package com.evtania.app.exceptions;

public class InvalidSignServerLoginException extends RuntimeException {
    private String login;
    public InvalidSignServerLoginException(String login) {
        this.login = login;
    }

    public InvalidSignServerLoginException(String message, String login) {
        super(message);
        this.login = login;
    }

}
