/*
 * Tells whether annotation input comes from a finger or a stylus.
 */
package com.evtania.app.pdf.params;

/**
 * 批注输入方式：手指或手写笔
 */
public enum PDFCommentType {
    USE_FINGER,
    USE_PEN
}
