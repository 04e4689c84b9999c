package com.evtania.app.support.appcompat;

/**
 * The PDF viewer's settings, one row of table mosdk_pdf_viewer_preference.
 */
public class PdfViewerPreference {

    private final Long id;
    private final String pageScrollDirection;
    private final String pageFitType;
    private final int pageScaleType;
    private final boolean immersiveViewOnclick;
    private final int immersiveActionType;
    private final boolean highlightSignature;
    private final boolean verifyDigitalSignatureCert;
    private final boolean grayscaleSignatureWhenValidationFailed;
    private final boolean gpsRequestAllowed;
    private final boolean developerDebugOutput;

    public PdfViewerPreference(int id, String pageScrollDirection, String pageFitType, int pageScaleType,
                               boolean immersiveViewOnclick, int immersiveActionType, boolean highlightSignature,
                               boolean verifyDigitalSignatureCert, boolean grayscaleSignatureWhenValidationFailed,
                               boolean gpsRequestAllowed, boolean developerDebugOutput) {
        this.id = (long) id;
        this.pageScrollDirection = pageScrollDirection;
        this.pageFitType = pageFitType;
        this.pageScaleType = pageScaleType;
        this.immersiveViewOnclick = immersiveViewOnclick;
        this.immersiveActionType = immersiveActionType;
        this.highlightSignature = highlightSignature;
        this.verifyDigitalSignatureCert = verifyDigitalSignatureCert;
        this.grayscaleSignatureWhenValidationFailed = grayscaleSignatureWhenValidationFailed;
        this.gpsRequestAllowed = gpsRequestAllowed;
        this.developerDebugOutput = developerDebugOutput;
    }

    public Long getId() {
        return id;
    }

    public String getPageScrollDirection() {
        return pageScrollDirection;
    }

    public String getPageFitType() {
        return pageFitType;
    }

    public int getPageScaleType() {
        return pageScaleType;
    }

    public boolean isImmersiveViewOnclick() {
        return immersiveViewOnclick;
    }

    public int getImmersiveActionType() {
        return immersiveActionType;
    }

    public boolean isHighlightSignature() {
        return highlightSignature;
    }

    public boolean isVerifyDigitalSignatureCert() {
        return verifyDigitalSignatureCert;
    }

    public boolean isGrayscaleSignatureWhenValidationFailed() {
        return grayscaleSignatureWhenValidationFailed;
    }

    public boolean isGpsRequestAllowed() {
        return gpsRequestAllowed;
    }

    public boolean isDeveloperDebugOutput() {
        return developerDebugOutput;
    }
}
