/*
 * Holds the PDF viewer's settings as one mutable object: the id is fixed at construction, while
 * each setting has a setter that overwrites it without checks. A null id marks a row that is not
 * stored yet and comes from the id-less constructor; the int constructor always gives a non-null
 * id.
 */
package com.evtania.app.support.appcompat;

/**
 * The PDF viewer's settings, one row of table mosdk_pdf_viewer_preference.
 */
public class PdfViewerPreference {

    /**
     * Null only for objects built by the id-less constructor; the int constructor boxes its
     * argument, so an id of 0 stays 0 and does not become null. Unboxing a null id into a long
     * throws NullPointerException.
     */
    private Long id;
    /**
     * The two string settings are taken as given, so null or any text is accepted here.
     */
    private String pageScrollDirection;
    private String pageFitType;
    /**
     * pageScaleType and immersiveActionType are plain ints, and this class does no range check on
     * them.
     */
    private int pageScaleType;
    private boolean immersiveViewOnclick;
    private int immersiveActionType;
    private boolean highlightSignature;
    private boolean verifyDigitalSignatureCert;
    private boolean grayscaleSignatureWhenValidationFailed;
    private boolean gpsRequestAllowed;
    private boolean developerDebugOutput;

    /**
     * A row not stored yet (no id).
     */
    public PdfViewerPreference(String pageScrollDirection, String pageFitType, int pageScaleType,
                               boolean immersiveViewOnclick, int immersiveActionType, boolean highlightSignature,
                               boolean verifyDigitalSignatureCert, boolean grayscaleSignatureWhenValidationFailed,
                               boolean gpsRequestAllowed, boolean developerDebugOutput) {
        // Delegates with an id of 0 so that every field assignment lives in one constructor, then
        // sets the id to null; without the next line a new preference would look like a stored row
        // with id 0.
        this(0, pageScrollDirection, pageFitType, pageScaleType, immersiveViewOnclick, immersiveActionType,
                highlightSignature, verifyDigitalSignatureCert, grayscaleSignatureWhenValidationFailed,
                gpsRequestAllowed, developerDebugOutput);
        this.id = null;
    }

    public PdfViewerPreference(int id, String pageScrollDirection, String pageFitType, int pageScaleType,
                               boolean immersiveViewOnclick, int immersiveActionType, boolean highlightSignature,
                               boolean verifyDigitalSignatureCert, boolean grayscaleSignatureWhenValidationFailed,
                               boolean gpsRequestAllowed, boolean developerDebugOutput) {
        // Widening an int to a long cannot lose data; a negative id is kept as it is.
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

    /**
     * Returns the boxed id, which is null for a preference that has not been stored.
     */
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

    /**
     * The setters replace their value without validation and never touch the id.
     */
    public void setPageScrollDirection(String pageScrollDirection) {
        this.pageScrollDirection = pageScrollDirection;
    }

    public void setPageFitType(String pageFitType) {
        this.pageFitType = pageFitType;
    }

    public void setPageScaleType(int pageScaleType) {
        this.pageScaleType = pageScaleType;
    }

    public void setImmersiveViewOnclick(boolean immersiveViewOnclick) {
        this.immersiveViewOnclick = immersiveViewOnclick;
    }

    public void setImmersiveActionType(int immersiveActionType) {
        this.immersiveActionType = immersiveActionType;
    }

    public void setHighlightSignature(boolean highlightSignature) {
        this.highlightSignature = highlightSignature;
    }

    public void setVerifyDigitalSignatureCert(boolean verifyDigitalSignatureCert) {
        this.verifyDigitalSignatureCert = verifyDigitalSignatureCert;
    }

    public void setGrayscaleSignatureWhenValidationFailed(boolean grayscaleSignatureWhenValidationFailed) {
        this.grayscaleSignatureWhenValidationFailed = grayscaleSignatureWhenValidationFailed;
    }

    public void setGpsRequestAllowed(boolean gpsRequestAllowed) {
        this.gpsRequestAllowed = gpsRequestAllowed;
    }

    /**
     * Like the other setters, this changes only this object; nothing in this class writes it back
     * to storage.
     */
    public void setDeveloperDebugOutput(boolean developerDebugOutput) {
        this.developerDebugOutput = developerDebugOutput;
    }
}
