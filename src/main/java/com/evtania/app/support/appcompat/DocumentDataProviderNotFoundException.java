/*
 * Unchecked exception with an optional message, so methods that throw it need no throws clause.
 */
package com.evtania.app.support.appcompat;

/**
 * 找不到文档加密类
 */
public class DocumentDataProviderNotFoundException extends RuntimeException {
    public DocumentDataProviderNotFoundException() {
    }

    public DocumentDataProviderNotFoundException(String message) {
        super(message);
    }
}
