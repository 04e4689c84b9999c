package com.evtania.app.pdf.viewer.api;

/**
 * 缩略图面板
 */
public interface ThumbnailsApi {
}
