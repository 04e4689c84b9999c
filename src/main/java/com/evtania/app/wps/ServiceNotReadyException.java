/*
 * Unchecked exception that RHOfficeService reports through the open callback when no remote
 * service is connected yet.
 */
package com.evtania.app.wps;

public class ServiceNotReadyException extends RuntimeException {

    public ServiceNotReadyException() {
        super();
    }

    public ServiceNotReadyException(String message) {
        super(message);
    }
}
