/*
 * Checked exception, extending IOException, for a failure to create document caches, so callers
 * must catch or declare it.
 */
package com.evtania.app.exceptions;

import java.io.IOException;

/**
 * 文档缓存创建失败时引发的异常。
 */
public class PdfCachesCreateFailedException extends IOException {
    public PdfCachesCreateFailedException() {
    }

    public PdfCachesCreateFailedException(String message) {
        super(message);
    }
}
