package com.evtania.app.pdf.params;

/**
 * 文档未修改，保存被忽略
 */
public class PDFDocumentSaveIgnoredEvent {
}
