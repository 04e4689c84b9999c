/*
 * Unchecked exception for a failed attempt to add a stamp on the sign server, keeping the stamp
 * involved when one is given.
 */
package com.evtania.app.exceptions;

import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

public class SignServerAddStampException extends RuntimeException {
    private SignServerRegisteredStamp stamp;

    public SignServerAddStampException(SignServerRegisteredStamp stamp) {
        this.stamp = stamp;
    }

    public SignServerAddStampException(String message, SignServerRegisteredStamp stamp) {
        super(message);
        this.stamp = stamp;
    }

    /**
     * Wraps a cause but leaves stamp null.
     */
    public SignServerAddStampException(String message, Throwable cause) {
        super(message, cause);
    }

}
