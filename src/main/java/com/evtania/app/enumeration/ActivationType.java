/*
 * Lists how a license was activated: online, offline, or by an unknown method.
 */
package com.evtania.app.enumeration;

public enum ActivationType{
    /**
     * 在线激活
     */
    ONLINE,
    /**
     * 离线激活
     */
    OFFLINE,
    /**
     * 未知激活方式
     */
    UNKNOWN
}
