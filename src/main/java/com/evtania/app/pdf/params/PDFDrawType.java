/*
 * Selects the handwriting input mode: the default one or a stylus.
 */
package com.evtania.app.pdf.params;

/**
 * 手写绘制方式
 */
public enum PDFDrawType {
    DEFAULT,
    STYLUS
}
