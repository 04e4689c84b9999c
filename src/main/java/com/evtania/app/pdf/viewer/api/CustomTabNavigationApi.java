package com.evtania.app.pdf.viewer.api;

/**
 * 自定义工具栏面板
 */
public interface CustomTabNavigationApi {
}
