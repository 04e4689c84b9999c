/*
 * Unchecked exception whose only constructor passes the message straight to RuntimeException.
 */
package com.evtania.app.pdf.toolbox;

/**
 * 读写 PDF 数据时的错误（非受检）
 */
public class IOException extends RuntimeException {

    public IOException(String message) {
        super(message);
    }
}
