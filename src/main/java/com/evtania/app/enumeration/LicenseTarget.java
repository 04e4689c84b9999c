package com.evtania.app.enumeration;

/**
 * 授权目标
 */
public enum LicenseTarget {

    /**
     * 移动设备
     */
    MOBILE_DEVICE,

    /**
     * 服务器
     */
    SERVER_MACHINE,
    /**
     * 桌面电脑
     */
    PC
}
