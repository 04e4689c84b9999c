/*
 * Unchecked exception for network errors; it can only be built with a message.
 */
package com.evtania.app.exceptions;

/**
 * 发生网络错误而产生的异常
 */
public class NetworkingException extends RuntimeException {
    public NetworkingException(String message) {
        super(message);
    }
}
