/*
 * Unchecked exception type for a lost connection to the office service; it carries at most a
 * message.
 */
package com.evtania.app.wps;

public class ServiceDisconnectedException extends RuntimeException {

    public ServiceDisconnectedException() {
        super();
    }

    public ServiceDisconnectedException(String message) {
        super(message);
    }
}
