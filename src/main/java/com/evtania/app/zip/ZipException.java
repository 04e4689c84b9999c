/*
 * Unchecked wrapper for ZIP failures, so callers need no throws clause.
 */
package com.evtania.app.zip;

public class ZipException extends RuntimeException {

    public ZipException(Exception throwable) {
        super(throwable);
    }
}
