package com.evtania.app.pdf.viewer.api;

/**
 * 偏好设置面板
 */
public interface PreferencesApi {
}
