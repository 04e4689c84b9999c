package com.evtania.app.pdf.params;

/**
 * What a {@link PDFDocumentInterceptor} decides for a PDF about to open: the settings to merge
 * in, the content (view) mode and the session user.
 */
public class PDFParameters {

    private final PDFSettings settings;

    private final String contentMode;

    private final String userName;

    public PDFParameters(PDFSettings settings, String contentMode, String userName) {
        this.settings = settings;
        this.contentMode = contentMode;
        this.userName = userName;
    }

    public PDFSettings getSettings() {
        return settings;
    }

    public String getContentMode() {
        return contentMode;
    }

    public String getUserName() {
        return userName;
    }
}
