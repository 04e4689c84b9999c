/*
 * Unchecked exception with an optional message, so methods that throw it need no throws clause.
 */
package com.evtania.app.support.appcompat;

/**
 * 文档加密出错
 */
public class DocumentDataProviderEncodeError extends RuntimeException {
    public DocumentDataProviderEncodeError() {
    }

    public DocumentDataProviderEncodeError(String message) {
        super(message);
    }
}
