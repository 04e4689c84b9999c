/*
 * Names where a license comes from: a mobile device, a server, a subscription, or an unknown
 * source.
 */
package com.evtania.app.enumeration;

/**
 * 授权来源
 */
public enum LicenseSource {

    /**
     * 移动设备
     */
    MOBILE_DEVICE,

    /**
     * 服务器
     */
    SERVER_MACHINE,

    /**
     * 订阅
     */
    SUBSCRIPTION,

    UNKNOWN
}
