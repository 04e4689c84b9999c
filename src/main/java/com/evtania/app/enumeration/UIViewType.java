package com.evtania.app.enumeration;

/**
 * 应用界面 UI 图样
 */
public enum UIViewType {
    /**
     * 平板版 UI 界面
     */
    TABLET,

    /**
     * 手机版 UI 界面
     */
    PHONE
}
