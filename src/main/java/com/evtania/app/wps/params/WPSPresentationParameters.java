package com.evtania.app.wps.params;

import android.graphics.Color;

/**
 * Options for opening a PowerPoint presentation.
 */
public class WPSPresentationParameters extends WPSDocumentParameters {
    private String username;
    private boolean revisionMode;
    private boolean showReviewPanel = true;
    private boolean usePenMode;
    private boolean screenshotAllowed = true;
    private String openInView = "Normal";
    private String watermark;
    private int watermarkColor = Color.RED;
    private WPSMenuBarViewDisabledList menuBarViewDisabledList = new WPSMenuBarViewDisabledList();
    private WPSMenuBarViewHiddenList menuBarViewHiddenList = new WPSMenuBarViewHiddenList();
    private WPSDisallowedActionList disallowedActionList = new WPSDisallowedActionList();

    @Override
    public String getUsername() {
        return username;
    }

    @Override
    public boolean isShowReviewPanel() {
        return showReviewPanel;
    }

    @Override
    public WPSMenuBarViewDisabledList getMenuBarViewDisabledList() {
        return menuBarViewDisabledList;
    }

    @Override
    public WPSMenuBarViewHiddenList getMenuBarViewHiddenList() {
        return menuBarViewHiddenList;
    }

    @Override
    public WPSDisallowedActionList getDisallowedActionList() {
        return disallowedActionList;
    }

    @Override
    public boolean isUsePenMode() {
        return usePenMode;
    }

    @Override
    public boolean isRevisionMode() {
        return revisionMode;
    }

    public boolean isScreenshotAllowed() {
        return screenshotAllowed;
    }

    public String getOpenInView() {
        return openInView;
    }

    /**
     * Returns "EditMode" for "EditMode2". Any other value, including null, comes back unchanged.
     */
    public String getFixedOpenInView() {
        if ("EditMode2".equals(openInView)) {
            return "EditMode";
        }
        return openInView;
    }

    public String getWatermark() {
        return watermark;
    }

    public int getWatermarkColor() {
        return watermarkColor;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setRevisionMode(boolean revisionMode) {
        this.revisionMode = revisionMode;
    }

    public void setShowReviewPanel(boolean showReviewPanel) {
        this.showReviewPanel = showReviewPanel;
    }

    public void setUsePenMode(boolean usePenMode) {
        this.usePenMode = usePenMode;
    }

    public void setScreenshotAllowed(boolean screenshotAllowed) {
        this.screenshotAllowed = screenshotAllowed;
    }

    public void setOpenInView(String openInView) {
        this.openInView = openInView;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public void setWatermarkColor(int watermarkColor) {
        this.watermarkColor = watermarkColor;
    }

    public void setMenuBarViewDisabledList(WPSMenuBarViewDisabledList menuBarViewDisabledList) {
        this.menuBarViewDisabledList = menuBarViewDisabledList;
    }

    public void setMenuBarViewHiddenList(WPSMenuBarViewHiddenList menuBarViewHiddenList) {
        this.menuBarViewHiddenList = menuBarViewHiddenList;
    }

    public void setDisallowedActionList(WPSDisallowedActionList disallowedActionList) {
        this.disallowedActionList = disallowedActionList;
    }
}
