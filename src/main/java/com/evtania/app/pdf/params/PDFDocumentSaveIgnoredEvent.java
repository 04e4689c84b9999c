package com.evtania.app.pdf.params;

/**
 * Tells that a save of the open PDF was given up, why, and which file it was for.
 */
public class PDFDocumentSaveIgnoredEvent {

    private final int code;

    private final String reason;

    private final String filePath;

    public PDFDocumentSaveIgnoredEvent(int code, String reason, String filePath) {
        this.code = code;
        this.reason = reason;
        this.filePath = filePath;
    }

    public int getCode() {
        return code;
    }

    public String getReason() {
        return reason;
    }

    public String getFilePath() {
        return filePath;
    }
}
