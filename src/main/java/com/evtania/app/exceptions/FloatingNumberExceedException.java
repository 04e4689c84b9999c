/*
 * Runtime exception signalling that an operation's numeric value falls outside its allowed range.
 */
package com.evtania.app.exceptions;

/**
 * 操作数值超出范围的异常；
 */
public class FloatingNumberExceedException extends RuntimeException {
    public FloatingNumberExceedException() {
    }

    public FloatingNumberExceedException(String message) {
        super(message);
    }
}
