package com.evtania.app.pdf.viewer.api;

/**
 * 悬浮按钮面板
 */
public interface AssistiveButtonApi {
}
